package com.renralia.elauncher.sms;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener {
    final MenuDialog owner;

    MenuTouchListener(MenuDialog owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (owner.popup != null && owner.popup.isShowing()) {
            owner.popup.dismiss();
        }

        return false;
    }
}
