/*
 * Runs a one-shot cleanup on the shared executor that clears the bitmap cache, empties the
 * thumbnail directory and reloads album data. The running flag, checked and set under lock, stops
 * a second start from queueing cleanup while one is pending or running.
 */
package com.syvaria.gallery.core.task;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.album.AlbumManager;
import com.syvaria.gallery.cache.BitmapCache;
import com.syvaria.gallery.util.FileUtils2;
import com.syvaria.gallery.util.StorageUtils;

import java.util.concurrent.TimeUnit;

public class BackgroundTasks {
    static boolean running;
    static final byte[] lock = new byte[] {};

    public static void scheduleStart(long delayInMillis) {
        AppContext.getExecutor().schedule(new StartTask(), delayInMillis, TimeUnit.MILLISECONDS);
    }

    public static void start() {
        synchronized (lock) {
            if (running) {
                return;
            }
            running = true;
        }

        AppContext.getExecutor().execute(new CleanupTask());
    }

    static void runCleanup() {
        BitmapCache.getInstance().clear();
        FileUtils2.clearDirectory(StorageUtils.getThumbnailDir());
        AlbumManager.getInstance().reload();
    }
}
