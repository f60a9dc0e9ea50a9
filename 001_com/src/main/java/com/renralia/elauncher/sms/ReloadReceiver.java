package com.renralia.elauncher.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the conversation list at once.
 */
class ReloadReceiver extends BroadcastReceiver {

    final SMSMainActivity activity;

    ReloadReceiver(final SMSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        activity.adapter.reload();
    }
}
