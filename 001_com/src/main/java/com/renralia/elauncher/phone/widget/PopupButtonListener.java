/*
 * Handles both buttons of a PopupDialog. OK reports the positive button and then passes the stored
 * selected index to the callback. Any other view reports the negative button. In every case the
 * popup is closed, and the dialog argument passed to the listener is null.
 */
package com.renralia.elauncher.phone.widget;

import android.content.DialogInterface;
import android.view.View;

import com.renralia.haolauncher.R;

class PopupButtonListener implements View.OnClickListener {
    final PopupDialog owner;

    PopupButtonListener(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_ok) {
            if(owner.clickListener != null) {
                owner.clickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            if (owner.callback != null) {
                owner.callback.onSelected(owner.selectedIndex);
            }
        } else {
            if(owner.clickListener != null) {
                owner.clickListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        owner.dismiss();
    }
}
