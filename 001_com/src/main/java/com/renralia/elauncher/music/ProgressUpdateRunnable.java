/*
 * Updates playback progress and reposts the activity's progressRunnable on progressHandler every
 * 500 ms, so it repeats until it is removed from that handler.
 */
package com.renralia.elauncher.music;

class ProgressUpdateRunnable implements Runnable {
    final MusicPlayActivity activity;

    ProgressUpdateRunnable(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressHandler.postDelayed(activity.progressRunnable, 500L);
        activity.updateProgress();
    }
}
