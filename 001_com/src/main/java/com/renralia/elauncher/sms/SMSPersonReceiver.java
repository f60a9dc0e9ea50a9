/*
 * Broadcast receiver that, for any intent, schedules a reload and a scroll to the bottom of the
 * conversation list one second later on the activity's handler.
 */
package com.renralia.elauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SMSPersonReceiver extends BroadcastReceiver {

    final SMSPersonActivity activity;

    SMSPersonReceiver(final SMSPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.handler.postDelayed(new SMSPersonRefreshTask(this), 1000L);
    }
}
