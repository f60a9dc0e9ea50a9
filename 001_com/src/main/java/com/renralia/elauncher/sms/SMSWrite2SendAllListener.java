/*
 * Sends the compose text to every recipient on the toolbar in one sendSmsToMany call, or shows a
 * no-contacts toast when the list is empty. After sending, it clears the activity's initialized
 * flag and removes everything stored in the sms_write preferences file.
 */
package com.renralia.elauncher.sms;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

class SMSWrite2SendAllListener implements View.OnClickListener {

    final SMSWriteActivity2 activity;

    SMSWrite2SendAllListener(final SMSWriteActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SmsManager2 smsManager = SmsManager2.getInstance(activity);
        EditText messageBody = (EditText) activity.findViewById(R.id.message_body);
        List<Contact> receivers = activity.toolBar.getContacts();
        if (receivers.size() == 0) {
            ToastUtil.makeText(activity, R.string.sms_no_contacts, Toast.LENGTH_SHORT).show();
        } else {
            List<String> numbers = new ArrayList<String>();
            // Numbers are collected in recipient order, and duplicates are kept.
            for (int index = 0; index < receivers.size(); index++) {
                numbers.add(receivers.get(index).number);
            }
            smsManager.sendSmsToMany(activity, numbers, messageBody.getText().toString(), true);
            activity.initialized = false;
            // commit() writes synchronously, so the preferences are cleared before the click
            // handler returns.
            activity.getSharedPreferences("sms_write", Context.MODE_PRIVATE).edit()
                    .clear().commit();
        }
    }
}
