/*
 * Runs the cleanup and, in finally, clears the running flag under the shared lock so start works
 * again even after an exception.
 */
package com.syvaria.gallery.core.task;

final class CleanupTask implements Runnable {
    @Override
    public void run() {
        try {
            BackgroundTasks.runCleanup();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            synchronized (BackgroundTasks.lock) {
                BackgroundTasks.running = false;
            }
        }
    }
}
