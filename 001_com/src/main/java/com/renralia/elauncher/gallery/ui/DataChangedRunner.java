/*
 * Runnable that logs a data-changed message and then has the activity, reached through its
 * ReloadListener host, reload its images.
 */
package com.renralia.elauncher.gallery.ui;

import android.util.Log;

class DataChangedRunner implements Runnable {
    final ReloadListener host;

    DataChangedRunner(ReloadListener reloadListener) {
        host = reloadListener;
    }

    @Override
    public void run() {
        Log.i("jianyigallery", "onDataChanged--PhotoGalleryActivity");
        host.activity.reloadImages();
    }
}
