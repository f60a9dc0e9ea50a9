package com.renralia.elauncher.sms;

import android.view.View;

/**
 * Done button: hands the remaining recipients back to the caller and closes the screen.
 */
class ContactsDeleteClickListener implements View.OnClickListener {

    final SMSContactsDelActivity activity;

    ContactsDeleteClickListener(final SMSContactsDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.source != null) {
            activity.source.onResult(activity.adapter.getContacts());
        }
        activity.finish();
    }
}
