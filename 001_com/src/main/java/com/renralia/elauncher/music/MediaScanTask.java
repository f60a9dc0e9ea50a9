/*
 * Runnable that refreshes the activity's list for one file by passing its absolute path to
 * MusicPlayActivity.refreshList.
 */
package com.renralia.elauncher.music;

import java.io.File;

class MediaScanTask implements Runnable {
    final MusicPlayActivity activity;
    final File file;

    MediaScanTask(MusicPlayActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        MusicPlayActivity.refreshList(activity,file.getAbsolutePath());
    }
}
