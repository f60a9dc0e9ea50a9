/*
 * Finishes the IMEI activity when its dialog is dismissed, so closing the dialog by any means also
 * closes the screen.
 */
package com.renralia.elauncher.phone;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {

    final IMEIActivity activity;

    DismissFinishListener(IMEIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
