/*
 * Closes a MenuDialog's popup on any touch of its content view while the popup is showing;
 * returning false leaves the touch for other handlers.
 */
package com.renralia.elauncher.phone.widget;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchDismisser implements View.OnTouchListener {
    final MenuDialog owner;

    MenuTouchDismisser(MenuDialog owner) {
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
