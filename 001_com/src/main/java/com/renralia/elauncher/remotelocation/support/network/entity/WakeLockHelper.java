/*
 * Keeps one static partial wake lock for DownImageService, which acquires it at the start of a
 * request and releases it at the end.
 */
package com.renralia.elauncher.remotelocation.support.network.entity;

import android.content.Context;
import android.os.PowerManager;

class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock = null;

    static void acquireWakeLock(final Context context) {
        // Releases any lock still held before making a new one, so at most one lock is held.
        if (wakeLock != null) {
            wakeLock.release();
        }
        final PowerManager pm = (PowerManager) context.getSystemService(
                Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SetWallPaperService");
        wakeLock.acquire();
    }

    static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Nulling it makes a second release call do nothing.
            wakeLock = null;
        }
    }
}
