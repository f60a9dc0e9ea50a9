/*
 * Starts speech input for the compose box when the activity's network check passes. The cursor
 * position is saved in cursorPosition beforehand, for use when the result returns.
 */
package com.renralia.elauncher.sms;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renralia.elauncher.SpeechActivity;
import com.renralia.haolauncher.R;

class SMSWrite2SpeechClickListener implements View.OnClickListener {

    final SMSWriteActivity2 activity;

    SMSWrite2SpeechClickListener(final SMSWriteActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.checkNetwork()) {
            EditText editText = (EditText) activity.findViewById(R.id.message_body);
            activity.cursorPosition = editText.getSelectionStart();
            Intent intent = new Intent();
            intent.setClass(activity, SpeechActivity.class);
            // Request code 1 is the code the result will carry back in the activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }
}
