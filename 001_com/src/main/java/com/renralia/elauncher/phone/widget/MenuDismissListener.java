/*
 * Closes a MenuDialog's backdrop dialog whenever its popup is dismissed, however the dismissal
 * started.
 */
package com.renralia.elauncher.phone.widget;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {
    final MenuDialog owner;

    MenuDismissListener(MenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.menuDialog.dismiss();
    }
}
