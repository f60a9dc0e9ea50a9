/*
 * Broadcast receiver that does nothing with what it receives; it only keeps the SmsManager2 that
 * created it.
 */
package com.renralia.elauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmptyReceiver extends BroadcastReceiver {

    final SmsManager2 manager;

    EmptyReceiver(SmsManager2 manager) {

        super();

        this.manager = manager;

    }


    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
