/*
 * Closes the owner's popup when its dismiss area is tapped, but only if the popup exists and is
 * showing; the popup's dismiss listener then closes the dim dialog.
 */
package com.renralia.elauncher.sms;

import android.view.View;

class ChoicePopupDismissClickListener implements View.OnClickListener {

    final ChoicePopup owner;

    ChoicePopupDismissClickListener(final ChoicePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
            owner.popupWindow.dismiss();
        }
    }
}
