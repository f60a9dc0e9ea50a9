/*
 * Stand-in for the phone-assist push service's own receiver (config update, boot, network change),
 * which can't be had: it only logs.
 */
package com.daltedex.phoneassist.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PhoneassistServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PhoneassistServiceReceiver", "phone-assist service " + intent.getAction());
    }
}
