package com.renralia.elauncher.sms;

import android.view.View;

import com.renralia.haolauncher.R;

/**
 * Delete bar: asks before deleting the selected conversations.
 */
class ConfirmDeleteClickListener implements View.OnClickListener {

    final SMSMainActivity activity;

    ConfirmDeleteClickListener(final SMSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.showConfirmDialog(R.string.sms_deleter, R.string.sms_sure_delete);
    }
}
