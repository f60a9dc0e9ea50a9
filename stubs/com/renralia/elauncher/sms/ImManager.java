/*
 * Stand-in for the instant-message service that SMSWriteActivity2 hands recipients with "@" to.
 * No such service can be had here, so nothing leaves the device: the message is kept in the SMS
 * provider as a failed sent message (type 5), and the conversation shows it as not sent.
 */
package com.renralia.elauncher.sms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class ImManager {

    private static ImManager instance;

    private final Context context;

    private ImManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImManager(context);
        }
        return instance;
    }

    public void sendMessage(String body, String address) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", System.currentTimeMillis());
        values.put("read", 1);
        values.put("type", 5);
        context.getContentResolver().insert(Uri.parse("content://sms"), values);
    }
}
