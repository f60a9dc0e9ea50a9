package com.renralia.elauncher.sms;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {
    final MenuDialog owner;

    MenuDismissListener(MenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.dialog.dismiss();
    }
}
