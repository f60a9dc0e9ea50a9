package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the desktop settings when the theme changes.
 */
class ThemeChangeReceiver extends BroadcastReceiver {
    final DesktopSubSettings activity;

    ThemeChangeReceiver(DesktopSubSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("launcher_change_theme".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
