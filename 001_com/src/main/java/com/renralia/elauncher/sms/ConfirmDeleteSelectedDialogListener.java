package com.renralia.elauncher.sms;

import android.content.DialogInterface;

/**
 * OK deletes the selected conversations and leaves edit mode.
 */
class ConfirmDeleteSelectedDialogListener implements DialogInterface.OnClickListener {

    final SMSMainActivity activity;

    ConfirmDeleteSelectedDialogListener(final SMSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SmsManager2.getInstance(activity).deleteConversations(activity.adapter.getSelectedItems());
            activity.editMode = false;
            activity.refreshNormalBar();
            activity.adapter.reload();
        }
    }
}
