package com.renralia.elauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the screen on a "finish_activity" broadcast.
 */
class FinishReceiver extends BroadcastReceiver {
    final Activity activity;

    FinishReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
