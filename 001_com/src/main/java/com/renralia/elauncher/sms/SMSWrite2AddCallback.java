/*
 * Receives the contact picked in SMSContactsAddActivity and appends it to the compose screen's
 * recipient toolbar; the result must be a Contact.
 */
package com.renralia.elauncher.sms;

import com.renralia.elauncher.contacts.Contact;

class SMSWrite2AddCallback implements ResultCallback {

    final SMSWrite2AddClickListener owner;

    SMSWrite2AddCallback(final SMSWrite2AddClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final Object result) {
        owner.activity.toolBar.addContact((Contact) result);
    }
}
