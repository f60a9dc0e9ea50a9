/*
 * Click handler that forwards every click on its view to the activity's shareFile method, whatever
 * view was clicked.
 */
package com.renralia.elauncher.gallery.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    ActionClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareFile();
    }
}
