/*
 * Confirm-button handler that deletes the activity's current photo and only then dismisses the
 * confirm dialog. The Dialog passed in is not used, because the activity closes its own dialog.
 */
package com.renralia.elauncher.gallery.ui;

import android.app.Dialog;

import com.renralia.elauncher.gallery.component.widget.CommonAlertDialog;

class DialogConfirmListener implements CommonAlertDialog.OnButtonClickListener {
    final PhotoGalleryActivity activity;

    DialogConfirmListener(PhotoGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        this.activity.deleteCurrentPhoto();
        this.activity.dismissConfirmDialog();
    }
}
