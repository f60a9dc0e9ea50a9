package com.renralia.elauncher.sms;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

class ChoiceShowListener implements DialogInterface.OnShowListener {
    final ChoiceDialog owner;
    final View view;

    ChoiceShowListener(ChoiceDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
