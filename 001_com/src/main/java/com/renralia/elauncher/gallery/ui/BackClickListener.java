package com.renralia.elauncher.gallery.ui;

import android.view.View;

/**
 * Click handler that asks the activity to share the current file by Bluetooth.
 */
class BackClickListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    BackClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareByBluetooth();
    }
}
