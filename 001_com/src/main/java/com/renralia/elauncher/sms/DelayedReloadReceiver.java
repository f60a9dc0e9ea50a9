package com.renralia.elauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * New message: reloads the conversation list one second later, after SmsReceiverService has
 * stored the message.
 */
class DelayedReloadReceiver extends BroadcastReceiver implements Runnable {

    final SMSMainActivity activity;

    DelayedReloadReceiver(final SMSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.handler.removeCallbacks(this);
        activity.handler.postDelayed(this, 1000L);
    }

    @Override
    public void run() {
        activity.adapter.reload();
        activity.updateTopbarMenu();
    }
}
