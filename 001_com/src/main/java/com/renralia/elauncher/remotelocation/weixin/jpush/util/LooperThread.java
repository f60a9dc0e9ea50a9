/*
 * Runnable that gives the running thread a message looper and blocks in it.
 */
package com.renralia.elauncher.remotelocation.weixin.jpush.util;

import android.os.Looper;

final class LooperThread implements Runnable {
    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}
