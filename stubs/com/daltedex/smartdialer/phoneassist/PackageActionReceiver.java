/*
 * Stand-in for the phone-assist service's package receiver (apps added, removed or replaced, for
 * its pushed app offers), which can't be had: it only logs.
 */
package com.daltedex.smartdialer.phoneassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PackageActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PackageActionReceiver", "phone-assist package " + intent.getAction() + " " + intent.getData());
    }
}
