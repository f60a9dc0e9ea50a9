/*
 * Stand-in for the phone-assist service's notification receiver (click, close and delete of its
 * pushed notifications), which can't be had: it only logs.
 */
package com.daltedex.smartdialer.phoneassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("NotificationActionReceiver", "phone-assist notification " + intent.getAction());
    }
}
