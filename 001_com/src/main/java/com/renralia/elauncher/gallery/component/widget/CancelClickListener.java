/*
 * Click handler for the alert dialog's cancel button: it runs the dialog's cancel callback if one
 * was set, then dismisses the dialog, so a null callback still closes it.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CommonAlertDialog dialog;
    CancelClickListener(CommonAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.cancelListener != null) {
            dialog.cancelListener.onButtonClick(dialog);
        }
        dialog.dismiss();
    }
}
