/*
 * Once a MenuDialog's backdrop dialog is shown, places its popup at the bottom, anchored to the
 * dialog's empty content view.
 */
package com.renralia.elauncher.phone.widget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

class MenuShowListener implements DialogInterface.OnShowListener {
    final MenuDialog owner;
    final View view;

    MenuShowListener(MenuDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
