/*
 * Tapping a chosen contact clears its selected flag and removes it from the selected-contacts
 * adapter. The full contacts list is then refreshed so that row redraws from the updated contact.
 */
package com.renralia.elauncher.sms;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.contacts.Contact;

class SMSWriteItemClickListener implements AdapterView.OnItemClickListener {

    final SMSWriteActivity activity;

    SMSWriteItemClickListener(final SMSWriteActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        Contact contact = (Contact) activity.selectedAdapter.getItem(position);
        contact.selected = false;
        activity.selectedAdapter.removeContact(contact);
        activity.contactsAdapter.notifyDataSetChanged();
    }
}
