/*
 * Formats times and durations as text: the current time in milliseconds, dates through
 * SimpleDateFormat or Android's DateUtils with the application context, and several clock-style
 * duration layouts built from hours, minutes and seconds, padded to two digits by padTwoDigits.
 * Some layouts take milliseconds and others take seconds, so the unit must match the method; no
 * method keeps state.
 */
package com.syvaria.gallery.util;

import android.text.format.DateUtils;

import com.syvaria.gallery.core.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Support time, date. and its utility function.
 * 
 */
public class TimeUtils {

	/**
	 * currently current milli seconds.
	 */
	public static long currentTimeMillis() {
		Calendar calendar = Calendar.getInstance();

		return calendar.getTimeInMillis();
	}

	/**
	 * Takes milliseconds; hours appear only when above zero, so 3723000 gives "01:02:03" and 65000
	 * gives "01:05".
	 */
	public static String formatDuration(long milisecs) {
		long secs = milisecs / 1000;
		long hours = secs / 3600;
		long mins = (secs % 3600) / 60;
		secs = secs % 60;

		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			if (hours < 10) {
				sb.append("0");
			}

			sb.append(hours).append(":");
		}

		if (mins < 10) {
			sb.append("0");
		}
		sb.append(mins).append(":");

		if (secs < 10) {
			sb.append("0");
		}
		sb.append(secs);
		return sb.toString();
	}

	public static String formatDate(long miliSec, String formatString) {
		Date date = new Date(miliSec);

		SimpleDateFormat format = new SimpleDateFormat(formatString);
		String dateString = null;
		try {
			dateString = format.format(date);
		} catch (Exception e) {
			dateString = null;
		}
		return dateString;
	}

	public static String formatDateLocale(long miliSec, String formatString, Locale locale) {
		Date date = new Date(miliSec);

		SimpleDateFormat format = new SimpleDateFormat(formatString, locale);
		return format.format(date);
	}

	public static String formatDateTime(long miliSec, boolean includeTime) {
		// Shows an abbreviated date with year, adding the time when asked, formatted by DateUtils
		// for the application context.
		int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		if (includeTime) {
			flags |= DateUtils.FORMAT_SHOW_TIME;
		}
		return DateUtils.formatDateTime(AppContext.getContext(), miliSec, flags);
	}

	public static int getDayOfMonth(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public static String padTwoDigits(long value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Takes seconds, drops whole hours and omits a zero part, so 125 gives 2'5'' and 0 gives an
	 * empty string.
	 */
	public static String formatMinutesSeconds(long duration) {
		StringBuffer buf = new StringBuffer();
		long min = duration % 3600 / 60;
		long secs = duration % 60;

		if (min > 0) {
			buf.append(min + "'");
		}
		if (secs > 0) {
			buf.append(secs + "''");
		}
		return buf.toString();
	}
	
	// formats the duration as mm:ss. minutes/seconds are zero-padded.
	public static String formatMillisAsClock(long millis){
		return formatSecondsAsClock(millis / 1000);
	}

	// formats the duration as mm:ss. minutes/seconds are zero-padded.
	public static String formatSecondsAsClock(long secondsCount) {
		// Whole hours are dropped by the modulo, so 3725 seconds gives "02:05", not a value over
		// 60 minutes.
		long minutesCount = secondsCount % 3600 / 60;
		long secondsRemain = secondsCount % 60;

		String result = "";
		result += padTwoDigits(minutesCount) + ":";
		result += padTwoDigits(secondsRemain);
		
		return result;
	}

	// formats the duration as 00:00:00. leave out zero hours/minutes/seconds.
	public static String formatDurationCompact(long duration) {
		StringBuffer buf = new StringBuffer();
		// Takes milliseconds; each zero part and its colon are left out, so 3725000 gives
		// "01:02:05".
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		long min = seconds % 3600 / 60;
		long secs = seconds % 60;

		if (hours > 0) {
			buf.append(padTwoDigits(hours) + ":");
		}
		if (min > 0) {
			buf.append(padTwoDigits(min) + ":");
		}
		if (secs > 0) {
			buf.append(padTwoDigits(secs));
		}
		return buf.toString();
	}

}
