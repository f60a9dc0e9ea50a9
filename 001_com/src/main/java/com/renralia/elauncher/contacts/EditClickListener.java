package com.renralia.elauncher.contacts;

import android.view.View;

/**
 * Opens the editor for the card's contact, or creates a contact for the card's number.
 */
class EditClickListener implements View.OnClickListener {
	final ContactsActionActivity activity;

	EditClickListener(ContactsActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContactCreateChooser chooser = new ContactCreateChooser(activity);
		if (activity.contactRecord != null) {
			chooser.openEditContact(activity.contactId, activity.contactRecord);
		} else {
			chooser.startCreateContact("", activity.getIntent().getStringExtra("number"));
		}
	}
}
