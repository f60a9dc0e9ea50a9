/*
 * Runnable that, when run on any thread it is posted to, asks the held application to call
 * startTouchBadyService.
 */
package com.renralia.elauncher;

class AppInitRunnable implements Runnable {

    final ELauncherApplication application;

    AppInitRunnable(ELauncherApplication application) {
        this.application = application;

    }

    @Override
    public void run() {
        application.startTouchBadyService();
    }
}
