/*
 * Lets scheduleStart run BackgroundTasks.start after a delay.
 */
package com.syvaria.gallery.core.task;

final class StartTask implements Runnable {
    @Override
    public void run() {
        BackgroundTasks.start();
    }
}
