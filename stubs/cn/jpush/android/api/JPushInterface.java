/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): the push service and its
 * servers can't be had. Only the members the app calls. init() registers this device: it keeps one
 * registration id (made on the first call) and hands it to the app's receivers with the SDK's
 * registration broadcast, as the SDK does once it is registered. Pushed messages come as the SDK's
 * ACTION_MESSAGE_RECEIVED broadcast with EXTRA_MESSAGE; nothing sends them here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static void init(Context context) {
        Intent registered = new Intent(ACTION_REGISTRATION_ID);
        registered.setPackage(context.getPackageName());
        registered.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        context.sendBroadcast(registered);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush_registration", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }
}
