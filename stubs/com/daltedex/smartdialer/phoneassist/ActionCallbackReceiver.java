/*
 * Stand-in for the phone-assist service's presentation callback receiver (start, token and
 * status-toast callbacks of the push and presentation service), which can't be had: it only logs.
 */
package com.daltedex.smartdialer.phoneassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActionCallbackReceiver extends BroadcastReceiver {
    public static final String ACTION_PRESENTATION_START = "com.daltedex.sdk.phoneassist.ACTION_PRESENTATION_START";
    public static final String ACTION_PRESENTATION_REFRESH_TOKEN = "com.daltedex.sdk.phoneassist.ACTION_PRESENTATION_REFRESH_TOKEN";
    public static final String ACTION_PRESENTATION_NEED_TOKEN = "com.daltedex.sdk.phoneassist.ACTION_PRESENTATION_NEED_TOKEN";
    public static final String ACTION_PRESENTATION_CHECK_STATUS_TOAST = "com.daltedex.sdk.phoneassist.ACTION_PRESENTATION_CHECK_STATUS_TOAST";
    public static final String ACTION_PRESENTATION_CHECK_DUMMY_TOAST = "com.daltedex.sdk.phoneassist.ACTION_PRESENTATION_CHECK_DUMMY_TOAST";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ActionCallbackReceiver", "phone-assist callback " + intent.getAction());
    }
}
