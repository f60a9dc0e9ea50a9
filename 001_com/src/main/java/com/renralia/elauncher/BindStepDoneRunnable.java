/*
 * Marks the loader's bind step finished and wakes one thread waiting on the loader's monitor; both
 * happen under that lock, so a waiter sees the flag.
 */
package com.renralia.elauncher;

import android.util.Log;

class BindStepDoneRunnable implements Runnable {

    final ELauncherModel.LoaderTask lock;

    BindStepDoneRunnable(ELauncherModel.LoaderTask lock) {
        this.lock = lock;
    }

    @Override
    public void run() {
        synchronized (lock) {
            lock.mLoadAndBindStepFinished = true;
            Log.d("elauncher", "done with previous binding step");
            (lock).notify();
        }
    }

}
