/*
 * Replaces the compose screen's whole recipient list with the list returned from
 * SMSContactsDelActivity; the result must be a List of Contact.
 */
package com.renralia.elauncher.sms;

import com.renralia.elauncher.contacts.Contact;

import java.util.List;

class SMSWrite2DeleteCallback implements ResultCallback {

    final SMSWrite2DeleteClickListener owner;

    SMSWrite2DeleteCallback(final SMSWrite2DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final Object result) {
        owner.activity.toolBar.setContacts((List<Contact>) result);
    }
}
