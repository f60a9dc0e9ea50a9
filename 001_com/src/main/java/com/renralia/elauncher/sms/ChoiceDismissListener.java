package com.renralia.elauncher.sms;

import android.widget.PopupWindow;

class ChoiceDismissListener implements PopupWindow.OnDismissListener {
    final ChoiceDialog owner;

    ChoiceDismissListener(ChoiceDialog owner) {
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
