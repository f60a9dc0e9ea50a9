/*
 * Receives incoming SMS broadcasts and relays them, either straight away or through
 * SmsReceiverService under a single partial wake lock shared by every start and stop.
 */
package com.renralia.elauncher.sms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

/**
 * Relays incoming-message broadcasts. On API 19 and later the intent is handed to
 * SmsReceiverService under a wake lock, which broadcasts NEW_MESSAGE_ACTION once the message is
 * stored; on older versions it is broadcast at once.
 */
public class SMSReceiver extends BroadcastReceiver {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SMSReceiver instance = null;
    /**
     * Action of the in-app broadcast that an open conversation screen listens for.
     */
    public static final String NEW_MESSAGE_ACTION = "com.renralia.elauncher.new_message";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("sms", "new message in :" + intent.getAction());
        if (Build.VERSION.SDK_INT >= 19) {
            dispatchMessage(context, intent, false);

        } else {
            sendNewMessageBroadcast(context, intent);
        }

    }

    public static SMSReceiver getInstance() {
        if (instance == null) {
            instance = new SMSReceiver();
        }
        return instance;
    }

    public void sendNewMessageBroadcast(Context context, Intent intent) {
            Intent newMsgIntent = new Intent(NEW_MESSAGE_ACTION);
            // The open conversation reads the received parts ("pdus") from this broadcast.
            newMsgIntent.putExtras(intent);
            // setPackage limits delivery of the relayed broadcast to this app's own receivers.
            newMsgIntent.setPackage(context.getPackageName());
            context.sendBroadcast(newMsgIntent);
    }

    /**
     * Guards creating, acquiring and releasing the one wake lock shared across service starts and
     * stops.
     */
    static final Object lock = new Object();
    static PowerManager.WakeLock wakeLock;

    protected void dispatchMessage(Context context, Intent intent, boolean force) {
        // Unless forced, SMS_DELIVER intents stop here, so only the other incoming actions reach
        // the service.
        if ( !force && intent.getAction().equals("android.provider.Telephony.SMS_DELIVER") ) {
            return;
        }
        intent.setClass(context, SmsReceiverService.class);
        // Passes the ordered broadcast's current result code to the service as the "result" extra.
        intent.putExtra("result", getResultCode());
        startServiceWithWakeLock(context,  intent);
    }

    public static void startServiceWithWakeLock(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StartingAlertService");
                // The lock is not reference counted, so one release ends any number of acquires.
                // It is released only when stopSelfResult reports that the latest start was the
                // one stopped.
                wakeLock.setReferenceCounted(false);
            }
            // Acquired before startService so the device stays awake until the service calls
            // stopServiceWithWakeLock.
            wakeLock.acquire();
            context.startService(intent);
        }
    }
    public static void stopServiceWithWakeLock(Service service, int startId) {
        synchronized (lock) {
            if (wakeLock != null) {
                if (service.stopSelfResult(startId)) {
                    wakeLock.release();
                }
            }
        }
    }
}
