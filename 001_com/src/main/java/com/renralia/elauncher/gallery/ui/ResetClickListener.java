/*
 * Click handler that forwards every click on its view to the activity's doNothing method, whatever
 * view was clicked.
 */
package com.renralia.elauncher.gallery.ui;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    ResetClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doNothing();
    }
}
