/*
 * Opens SMSContactsDelActivity with the current recipients, and a callback that replaces the
 * toolbar's recipients with the list it returns.
 */
package com.renralia.elauncher.sms;

import android.view.View;

class SMSWrite2DeleteClickListener implements View.OnClickListener {

    final SMSWriteActivity2 activity;

    SMSWrite2DeleteClickListener(final SMSWriteActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SMSContactsDelActivity.start(activity, activity.toolBar.getContacts(),
                new SMSWrite2DeleteCallback(this));
    }
}
