/*
 * Click handler that, like DeleteClickListener, forwards every click on its view to the activity's
 * showDeleteDialog method.
 */
package com.renralia.elauncher.gallery.ui;

import android.view.View;

class ShowAllClickListener implements View.OnClickListener {
    final PhotoGalleryActivity activity;

    ShowAllClickListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteDialog();
    }
}
