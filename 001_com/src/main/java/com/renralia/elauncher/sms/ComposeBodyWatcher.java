package com.renralia.elauncher.sms;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the send button only while the message body holds text.
 */
class ComposeBodyWatcher implements TextWatcher {

    final SMSWriteActivity2 activity;

    ComposeBodyWatcher(final SMSWriteActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.findViewById(com.renralia.haolauncher.R.id.sms_send).setEnabled(s.length() > 0);
    }
}
