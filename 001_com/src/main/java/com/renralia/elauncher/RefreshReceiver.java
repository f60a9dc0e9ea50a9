package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On unlock, refreshes the desktop: clears the screen focus and bounces the hotseat icons.
 */
class RefreshReceiver extends BroadcastReceiver {
    final ELauncher launcher;

    RefreshReceiver(ELauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        launcher.refreshScreens();
    }
}
