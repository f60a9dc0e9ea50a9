/*
 * Click handler that forwards every click on its view to the activity's dismissActionDialog
 * method, whatever view was clicked.
 */
package com.renralia.elauncher.gallery.ui;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    ShareClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissActionDialog();
    }
}
