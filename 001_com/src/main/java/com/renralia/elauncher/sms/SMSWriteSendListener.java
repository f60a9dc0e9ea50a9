/*
 * Sends the typed body through SmsManager2 as a separate SMS to the number in the phone field, if
 * one was entered. It then sends one to each contact in the selected-contacts adapter.
 */
package com.renralia.elauncher.sms;

import android.view.View;
import android.widget.EditText;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.haolauncher.R;

class SMSWriteSendListener implements View.OnClickListener {

    final SMSWriteActivity activity;

    SMSWriteSendListener(final SMSWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SmsManager2 smsManager = SmsManager2.getInstance(activity);
        EditText bodyEdit = (EditText) activity.findViewById(R.id.sms_edit);
        EditText phoneNumberEdit = (EditText) activity.findViewById(R.id.phone_edittext);
        String body = bodyEdit.getText().toString();
        String number = phoneNumberEdit.getText().toString();
        // An empty number field is skipped, so a message can go to selected contacts only.
        if (number.length() > 0) {
            smsManager.sendSms(activity, number, body, true);
        }
        int size = activity.contactGrid.getCount();
        // Each selected contact gets its own sendSms call with the same body.
        for (int index = 0; index < size; index++) {
            Contact contact = (Contact) activity.selectedAdapter.getItem(index);
            smsManager.sendSms(activity, contact.number, body, true);
        }
    }
}
