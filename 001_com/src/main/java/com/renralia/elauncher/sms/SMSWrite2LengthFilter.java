/*
 * Length filter for the compose screen's message box. It shows a max-length toast once the box
 * holds 140 characters, then lets LengthFilter apply the configured limit.
 */
package com.renralia.elauncher.sms;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class SMSWrite2LengthFilter extends InputFilter.LengthFilter {

    final SMSWriteActivity2 activity;

    SMSWrite2LengthFilter(final SMSWriteActivity2 activity, int max) {
        super(max);
        this.activity = activity;
    }

    @Override
    public CharSequence filter(final CharSequence source, int start, int end, final Spanned dest,
            int dstart, int dend) {
        EditText editText = (EditText) activity.findViewById(R.id.message_body);
        // The box still holds the text from before this edit, so any edit at exactly 140
        // characters shows the toast, deletions included.
        if (editText.getText().toString().length() == 140) {
            ToastUtil.makeText(activity, R.string.sms_edit_maxlen, Toast.LENGTH_SHORT).show();
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
