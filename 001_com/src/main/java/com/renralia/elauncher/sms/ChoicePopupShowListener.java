/*
 * Opens the owner's popup at the bottom of the screen once the backing dialog is shown. The
 * dialog's empty content view is used as the anchor, since its window now exists.
 */
package com.renralia.elauncher.sms;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

class ChoicePopupShowListener implements DialogInterface.OnShowListener {

    final ChoicePopup owner;
    final View view;

    ChoicePopupShowListener(final ChoicePopup owner,
            final View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        owner.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
