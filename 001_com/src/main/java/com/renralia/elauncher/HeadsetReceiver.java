package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hears the headset being plugged in or out while the launcher runs.
 */
class HeadsetReceiver extends BroadcastReceiver {
    final ELauncher launcher;

    HeadsetReceiver(ELauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("elauncher", "headset state " + intent.getIntExtra("state", -1));
    }
}
