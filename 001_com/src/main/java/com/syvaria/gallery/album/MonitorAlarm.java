/*
 * Keeps one repeating RTC_WAKEUP alarm that broadcasts ACTION_MONITOR, first at 02:00 the next day
 * and then every INTERVAL_MS. Scheduling cancels the previously stored PendingIntent first. Both
 * paths touch the shared pendingIntent only under lock.
 */
package com.syvaria.gallery.album;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvaria.gallery.core.AppContext;

import java.util.Calendar;

public class MonitorAlarm {

	public static final String ACTION_MONITOR = "com.syvaria.alarm.monitor";

	/**
	 * Five times INTERVAL_DAY, so the alarm repeats every five days.
	 */
	public static final long INTERVAL_MS = AlarmManager.INTERVAL_DAY * 5;

	private static final byte[] lock = new byte[0];
	private static final AlarmManager alarmManager = (AlarmManager) AppContext
			.getContext().getSystemService(Context.ALARM_SERVICE);

	private static PendingIntent pendingIntent;

	public static void scheduleDaily() {

		// Cancelling first means repeated calls replace the alarm instead of adding another.
		cancelAlarm();

		// first trigger at 2 o'clock next day, then repeat every INTERVAL_MS
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		// Adding a day and then fixing the time always gives tomorrow's 02:00; for example, a call
		// on Monday at 01:30 first fires on Tuesday at 02:00.
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 2);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		scheduleAlarm(c.getTimeInMillis());
	}

	private static void scheduleAlarm(long firstTriggerAt) {
		Intent intent = new Intent(ACTION_MONITOR);
		synchronized (lock) {
			// FLAG_CANCEL_CURRENT drops any matching PendingIntent before this one is created.
			pendingIntent = PendingIntent.getBroadcast(AppContext.getContext(),
					0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTriggerAt,
					INTERVAL_MS, pendingIntent);
		}
	}

	private static void cancelAlarm() {
		synchronized (lock) {
			if (null != pendingIntent) {
				alarmManager.cancel(pendingIntent);
				pendingIntent = null;
			}
		}
	}
}
