package com.renralia.elauncher.sms;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener {
    final ChoiceDialog owner;

    DismissOnTouchListener(ChoiceDialog owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (owner.popup != null && owner.popup.isShowing()) {
            owner.popup.dismiss();
        }
        return false;
    }
}
