package com.renralia.elauncher.sms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.renralia.haolauncher.R;

/**
 * Takes the SMS broadcasts that SMSReceiver hands on under its wake lock. Where this app is the
 * default SMS app nobody else stores or announces a received message, so the parts are joined,
 * stored in the inbox and shown in a notification that opens the conversation list. The wake lock
 * is released through SMSReceiver.stopServiceWithWakeLock.
 */
public class SmsReceiverService extends Service {

    private static final int NOTIFICATION_ID = 0x534d53;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmsMessage[] parts = intent == null ? null : Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts != null && parts.length > 0
                && getPackageName().equals(SmsManager2.getDefaultSmsApp(this))) {
            StringBuilder body = new StringBuilder();
            for (SmsMessage part : parts) {
                body.append(part.getDisplayMessageBody());
            }
            String address = parts[0].getDisplayOriginatingAddress();
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, body.toString());
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            values.put(Telephony.Sms.READ, 0);
            getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
            showNotification(address, body.toString());
        }
        if (parts != null && parts.length > 0) {
            SMSReceiver.getInstance().sendNewMessageBroadcast(this, intent);
        }
        SMSReceiver.stopServiceWithWakeLock(this, startId);
        return START_NOT_STICKY;
    }

    private void showNotification(String address, String body) {
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, SMSMainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.sms_notify)
                .setContentTitle(address)
                .setContentText(body)
                .setContentIntent(open)
                .setAutoCancel(true)
                .getNotification();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
