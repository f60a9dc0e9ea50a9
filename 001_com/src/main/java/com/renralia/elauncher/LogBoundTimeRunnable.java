/*
 * Logs workspace bind time as uptimeMillis at run time minus the constructor's startTime: start
 * 1000 and run at 1450 logs 450ms.
 */
package com.renralia.elauncher;

import android.os.SystemClock;
import android.util.Log;

class LogBoundTimeRunnable implements Runnable {
    final ELauncherModel.LoaderTask binder;
    final long startTime;

    LogBoundTimeRunnable(ELauncherModel.LoaderTask binder, long startTime) {
        this.binder = binder;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        Log.d("elauncher", "bound workspace in " + (SystemClock.uptimeMillis() - startTime) + "ms");
    }
}
