/*
 * Handles a tap in the blink-mode dialog: passes the chosen item index to setBlinkMode, then
 * dismisses the dialog so one tap settles the choice.
 */
package com.renralia.elauncher.flashlight;

import android.content.DialogInterface;

class ModeChoiceListener implements DialogInterface.OnClickListener {

    final FlashLightAcitivity activity;

    ModeChoiceListener(FlashLightAcitivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setBlinkMode(which);
        dialog.dismiss();// 让该窗口消失
    }

}
