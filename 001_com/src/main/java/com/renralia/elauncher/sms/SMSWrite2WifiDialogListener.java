/*
 * Dialog button handler for the compose screen that opens WifiSettingActivity when the positive
 * button is pressed. Any other button does nothing here.
 */
package com.renralia.elauncher.sms;

import android.content.DialogInterface;
import android.content.Intent;

import com.renralia.elauncher.WifiSettingActivity;

class SMSWrite2WifiDialogListener implements DialogInterface.OnClickListener {

    final SMSWriteActivity2 activity;

    SMSWrite2WifiDialogListener(final SMSWriteActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(activity, WifiSettingActivity.class);
            activity.startActivity(intent);
        }
    }
}
