/*
 * Adapts a PopupDialog dismiss callback into dismissing that same dialog.
 */
package com.iflytek.cloud.ui.dialog;

final class DialogDismisser implements PopupDialog.DismissListener {
    final PopupDialog dialog;

    DialogDismisser(final PopupDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onDismiss() {
        this.dialog.dismiss();
    }

}
