/*
 * Once a PopupDialog's backdrop dialog shows, places its popup at the bottom, anchored to that
 * dialog's empty content view.
 */
package com.renralia.elauncher.phone.widget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

class PopupShowListener implements DialogInterface.OnShowListener {
    final PopupDialog owner;
    final View view;

    PopupShowListener(PopupDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
