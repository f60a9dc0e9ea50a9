/*
 * Closes a PopupDialog's popup on any touch of its content view while it is showing; returning
 * false leaves the touch for the views to handle.
 */
package com.renralia.elauncher.phone.widget;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchDismisser implements View.OnTouchListener {
    final PopupDialog owner;

    PopupTouchDismisser(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(owner.popupWindow != null && owner.popupWindow.isShowing()) {
            owner.popupWindow.dismiss();
        }
        return false;
    }
}
