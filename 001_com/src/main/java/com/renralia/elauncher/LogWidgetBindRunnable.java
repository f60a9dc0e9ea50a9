/*
 * Runnable whose only effect is a debug log line that names this runnable through its own
 * toString.
 */
package com.renralia.elauncher;

import android.util.Log;

class LogWidgetBindRunnable implements Runnable {

    final ELauncherModel.LoaderTask binder;

    LogWidgetBindRunnable(ELauncherModel.LoaderTask binder) {
        this.binder = binder;
    }

    @Override
    public void run() {
        Log.d("elauncher", "Going to start binding widgets soon: " + "this = " + this);
    }

}
