/*
 * Runs the deletion once the user confirms in the dialog. The contact at the activity's selected
 * row is removed from the system contacts, its launcher item is removed by data id, and the list
 * is refreshed.
 */
package com.renralia.elauncher.contacts;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.renralia.elauncher.ELauncherApplication;

/**
 * 删除前的提示
 * @see DeleteConfirmListener#onClick(DialogInterface, int)
 */
class DeleteConfirmListener implements OnClickListener {
	
	final ContactsClickListener parent;

	DeleteConfirmListener(ContactsClickListener clickListener) {
		this.parent = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button, such as cancel, does nothing.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// With ContactsAdapter the count includes the header row, so with three contacts
			// (count 4) the selected positions 1 to 3 pass.
			if (parent.activity.adapter.getCount() > parent.activity.selectedPosition) {
				Contact contact = (Contact) parent.activity.adapter
					.getItem(parent.activity.selectedPosition);
				ContactsProvider.getInstance(parent.activity)
						.deleteContact(contact);
				ELauncherApplication.eLauncherApp.getLauncherModel().removeContactItemByName(
						contact.dataId);
				parent.activity.adapter.refresh();
			}
		}
	}
}
