/*
 * Millisecond constants and a check of whether more than an interval separates two timestamps.
 */
package com.syvaria.util;

public class TimeUtils {
	public static final long SECOND_MILLIS = 1000;
	public static final long MINUTE_MILLIS = 60000;
	public static final long HOUR_MILLIS = 3600000;
	public static final long DAY_MILLIS = 86400000;
	public static final long WEEK_MILLIS = 604800000;

	public static boolean isIntervalElapsed(long time, long interval, long now) {
		// A negative or Long.MAX_VALUE interval never elapses, and a time of 0 always has.
		if (interval < 0 || interval == Long.MAX_VALUE) {
			return false;
		}

		if (time == 0) {
			return true;
		}

		long diff = now - time;

		// The absolute difference is used, so a clock that moved back counts as well; time 1000
		// with interval 500 is elapsed at 400 or 1501, but not at 1500.
		if (diff < 0) {
			diff = -diff;
		}

		return diff > interval;
	}
}
