/*
 * Callbacks fired when a contact in a selection list is switched on or off.
 */
package com.renralia.elauncher.sms;

import com.renralia.elauncher.contacts.Contact;

public interface ContactSelectionListener {

    public void onContactSelected(Contact contact);

    public void onContactUnselected(Contact contact);
}
