/*
 * Handles ChoicePopup's OK and Cancel buttons. OK reports BUTTON_POSITIVE to the confirm listener
 * and then the current selectedIndex to the choice listener. Any other view reports
 * BUTTON_NEGATIVE. In every case the popup is then dismissed.
 */
package com.renralia.elauncher.sms;

import android.content.DialogInterface;
import android.view.View;

import com.renralia.haolauncher.R;

class ChoicePopupButtonListener implements View.OnClickListener {

    final ChoicePopup owner;

    ChoicePopupButtonListener(final ChoicePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btn_ok) {
            if (owner.confirmListener != null) {
                // The DialogInterface argument is null, so confirm listeners must not use it.
                owner.confirmListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            if (owner.choiceListener != null) {
                owner.choiceListener.onChoiceSelected(owner.selectedIndex);
            }
        } else {
            if (owner.confirmListener != null) {
                owner.confirmListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        owner.dismiss();
        owner.dismiss();
    }
}
