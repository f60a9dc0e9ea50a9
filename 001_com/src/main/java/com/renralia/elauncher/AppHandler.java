/*
 * Handler that keeps a reference to the application but hands every message to Handler's default
 * handling unchanged.
 */
package com.renralia.elauncher;

import android.os.Handler;
import android.os.Message;

class AppHandler extends Handler {
    final ELauncherApplication application;

    AppHandler(ELauncherApplication application) {
        this.application = application;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
