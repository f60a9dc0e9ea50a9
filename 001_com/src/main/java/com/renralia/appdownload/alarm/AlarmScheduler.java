/*
 * Schedules and cancels repeating wake-up alarms that fire a broadcast for a given action, through
 * one lazily created shared instance.
 */
package com.renralia.appdownload.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmScheduler {
	Context context;

	private static AlarmScheduler instance;

	public static AlarmScheduler getInstance(Context context) {
		// The first caller's context is stored and reused by every later call.
		if (instance == null) {
			instance = new AlarmScheduler(context);
		}
		return instance;
	}

	public AlarmScheduler(Context context) {
		this.context = context;
	}

	/**
	 * 创建ACTION广播重复闹铃即在 triggerAtMillis 时间之后,并延intervalMillis间隔重复
	 * 
	 * @param action
	 *            广播类型
	 * @param triggerAtMillis
	 *            trigger在什么时候发生,以毫秒为单位,RTC:System.currentTimeMillis
	 * @param intervalMillis
	 *            闹铃的间隔,以毫秒为单位
	 */
	public void scheduleRepeating(String action,
			long triggerAtMillis, long intervalMillis) {
		Intent intent = new Intent(action);
		// Request code 0 plus an action-only intent gives equal PendingIntents for equal actions.
		// Because of that, cancelAlarm finds the alarm, and scheduling the same action again
		// replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP measures triggerAtMillis against System.currentTimeMillis and wakes the
		// device when the alarm fires.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis,
				intervalMillis, sender);
	}

	/**
	 * 取消闹钟
	 * 
	 * @param action
	 *            指定ACTION的闹钟
	 */
	public void cancelAlarm(String action) {
		Intent intent = new Intent(action);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}
}
