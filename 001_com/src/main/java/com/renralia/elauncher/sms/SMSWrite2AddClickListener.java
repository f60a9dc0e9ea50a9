/*
 * Opens the contact picker for the compose screen, passing a callback that adds the chosen contact
 * to the recipient toolbar.
 */
package com.renralia.elauncher.sms;

import android.view.View;

class SMSWrite2AddClickListener implements View.OnClickListener {

    final SMSWriteActivity2 activity;

    SMSWrite2AddClickListener(final SMSWriteActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        SMSContactsAddActivity.start(activity, new SMSWrite2AddCallback(this));
    }
}
