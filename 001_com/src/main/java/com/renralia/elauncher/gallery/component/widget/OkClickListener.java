/*
 * Click handler for the alert dialog's OK button: it runs the dialog's OK callback when one is
 * set, then dismisses the dialog either way.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final CommonAlertDialog dialog;
    OkClickListener(CommonAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.okListener != null) {
            dialog.okListener.onButtonClick(dialog);
        }
        dialog.dismiss();
    }
}
