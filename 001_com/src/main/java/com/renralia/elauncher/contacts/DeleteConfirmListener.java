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
	public void onClick(DialogInterface arg0, int arg1) {
		// Only the positive button deletes; any other button does nothing here.
		if (arg1 == DialogInterface.BUTTON_POSITIVE) {
			// getCount includes the header row, so this checks that selectedPosition still fits a
			// list that may have changed while the dialog was open.
			if (parent.activity.adapter.getCount() > parent.activity.selectedPosition) {
				Contact c = (Contact) parent.activity.adapter
					.getItem(parent.activity.selectedPosition);
				ContactsProvider.getInstance(parent.activity)
						.deleteContact(c);
				// The launcher model drops the contact by dataId, then the list reloads so the row
				// disappears.
				ELauncherApplication.eLauncherApp.getLauncherModel().removeContactItemByName(
						c.dataId);
				parent.activity.adapter.refresh();
			}
		}
	}
}
