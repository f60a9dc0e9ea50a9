/*
 * Runs whenever the popup closes, by any route. It first closes the owner's backing dim dialog,
 * then calls the optional callback set through setDismissCallback.
 */
package com.renralia.elauncher.sms;

import android.widget.PopupWindow;

class ChoicePopupDismissListener
        implements PopupWindow.OnDismissListener {

    final ChoicePopup owner;

    ChoicePopupDismissListener(final ChoicePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.dialog.dismiss();
        if (owner.dismissListener != null) {
            owner.dismissListener.onDismiss();
        }
    }
}
