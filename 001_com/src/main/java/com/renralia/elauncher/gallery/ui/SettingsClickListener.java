/*
 * Click handler that forwards every click on its view to the activity's setAsLockWallpaper method,
 * whatever view was clicked.
 */
package com.renralia.elauncher.gallery.ui;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    SettingsClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setAsLockWallpaper();
    }
}
