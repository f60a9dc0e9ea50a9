package com.renralia.elauncher.sms;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

class MenuShowListener implements DialogInterface.OnShowListener {
    final MenuDialog owner;
    final View view;

    MenuShowListener(MenuDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
