package com.renralia.elauncher.salf_liuliang.service;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.MobileDataUtils;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;

import java.util.Calendar;
import java.util.Timer;

/**
 * Background service that monitors mobile data usage, triggers SMS requests
 * for balance queries, and shuts down data when the usage limit is nearly reached.
 */
public class MyService extends Service {

	/**
	 * Created while the service is constructed on the main thread, so timer threads post here and
	 * the dialog is started from that thread.
	 */
	private Handler handler = new DialogHandler(this);

    SmsObserver smsObserver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    boolean enabled = true;

    int trafficDelta = 0;

    private Timer periodicTimer;

    private volatile boolean destroyed = false;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("nbin02", "service");


        // One-shot usage check that reschedules itself, followed by a per-minute check for the
        // query time.
        scheduleInitialCheck();
        startPeriodicCheck();

		//注册短信监听
        int totalUsed = (int) getMobileTrafficMb();
        PrefsUtils.setInt(getApplicationContext(), Constants.NOW_USED_TRAFFIC, totalUsed);

        // Watches the whole SMS tree, descendants included, so any SMS change triggers parsing.
        smsObserver = new SmsObserver(new Handler(),getApplicationContext(), "");
        getApplicationContext().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        getApplicationContext().getContentResolver().unregisterContentObserver(smsObserver);
        periodicTimer.cancel();
        destroyed = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Schedule the usage check task after 1 second.
	 */
	final void scheduleInitialCheck() {
		// Each call creates a new Timer, each with its own thread; none after onDestroy.
		if (destroyed) {
			return;
		}
		Timer timer = new Timer();
		long timeout = 1 * 1000;
		timer.schedule(new UsageCheckTask(this), timeout);
	}

	/**
	 * Start the periodic query check timer.
	 */
	private void startPeriodicCheck() {
		Timer timer = new Timer();
		periodicTimer = timer;
		long initial = 1 * 1000;
		long interval = 60 * 1000; // 1 minute
		timer.schedule(new ShutdownCheckTask(this), initial, interval);
	}

	/**
	 * Check whether the carrier usage query is due: at 9:00 or 19:00,
	 * or later on when the stored shut_hour/shut_minute lie before those times.
	 *
	 * @return true if the query SMS should be sent now
	 */
	final boolean isShutdownTime() {
		// Matches the exact minutes 9:00 and 19:00. It also matches later in the day when a stored
		// shut time lies before those hours with shut_minute above 0. For example, a stored 8:30
		// returns true at 10:15. Zeroing shut_minute after sending ends these catch-up matches.
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int shutHour = PrefsUtils.getInt(getApplicationContext(), Constants.SHUT_HOUR);
		int shutMinute = PrefsUtils.getInt(getApplicationContext(), Constants.SHUT_MINUTE);
		Log.d("jia", "startTimer2 ->shut_hour:" + shutHour);
		Log.d("jia", "startTimer2 ->shut_minute:" + shutMinute);
		Log.d("jia", "startTimer2 ->hour:" + hour);
		Log.d("jia", "startTimer2 ->minute:" + minute);

        return hour == 9 && minute == 0
                || hour == 19 && minute == 0
                || shutHour < 9 && shutMinute > 0 && hour >= 9
                || hour >= 19 && shutHour < 19 && shutMinute > 0;
    }

	/**
	 * Get total mobile data usage (TX + RX) in megabytes.
	 *
	 * @return traffic in MB
	 */
	final long getMobileTrafficMb() {
		// These counters run since device boot. For example, 3 MB received plus 2.5 MB sent gives
		// 5, because the remainder is truncated.
		long rxBytes = TrafficStats.getMobileRxBytes();
		long txBytes = TrafficStats.getMobileTxBytes();
		return (rxBytes + txBytes) / (1024 * 1024);
	}

	/**
	 * Disable mobile data and show DialogActivity when data is on and either
	 * the first dialog has not been shown yet or onOffClick is set.
	 */
	final void promptDisableData() {
		// If first_Dialog is false, data is always switched off. Otherwise it is switched off only
		// when onOffClick is set. Message 2 opens the dialog.
		boolean firstDialog = PrefsUtils.getBoolean(getApplicationContext(),
				Constants.FIRST_DIALOG);

		if (MobileDataUtils.callBooleanMethod("getMobileDataEnabled",
				getApplicationContext())) {
			if (!firstDialog) {
				MobileDataUtils.setMobileDataByMethod(getApplicationContext(),
						false);
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				boolean disableData = PrefsUtils.getBoolean(
						getApplicationContext(), Constants.ON_OFF_CLICK);
				if (disableData) {
					MobileDataUtils.setMobileDataByMethod(
							getApplicationContext(), false);
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
