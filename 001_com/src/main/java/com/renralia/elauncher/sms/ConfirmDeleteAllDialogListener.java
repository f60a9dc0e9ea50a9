package com.renralia.elauncher.sms;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * OK deletes every conversation in the shown list.
 */
class ConfirmDeleteAllDialogListener implements DialogInterface.OnClickListener {

    final SMSMainActivity activity;

    ConfirmDeleteAllDialogListener(final SMSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SmsManager2.getInstance(activity).deleteConversations(
                    new ArrayList<SmsMessage2>(activity.adapter.getSmsList()));
            activity.adapter.reload();
        }
    }
}
