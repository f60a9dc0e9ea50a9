package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the settings screen when the desktop enters edit mode or the theme changes.
 */
class LauncherSettingsReceiver extends BroadcastReceiver {
    final LauncherSubSettings activity;

    LauncherSettingsReceiver(LauncherSubSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
