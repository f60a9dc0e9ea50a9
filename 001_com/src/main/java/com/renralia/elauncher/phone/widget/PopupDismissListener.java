/*
 * Closes a PopupDialog's backdrop dialog whenever its popup is dismissed, keeping both windows in
 * step.
 */
package com.renralia.elauncher.phone.widget;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PopupDialog owner;

    PopupDismissListener(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.dialog.dismiss();
    }
}
