package com.renralia.elauncher;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The launcher's handler; it keeps the launcher weakly so a pending message does not hold it.
 */
class LauncherHandler extends Handler {
    final WeakReference<ELauncher> launcher;

    LauncherHandler(ELauncher launcher) {
        this.launcher = new WeakReference<ELauncher>(launcher);
    }
}
