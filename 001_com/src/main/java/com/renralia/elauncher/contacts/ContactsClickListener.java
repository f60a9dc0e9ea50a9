/*
 * Handles a choice from a contact's action menu: entry 0 opens ContactsEditActivity and entry 1
 * opens a ChoiceDialog whose confirmation goes to DeleteConfirmListener. Both run only after
 * SimManagerDelegate approves editing, and both are announced by speech. The contact is read from
 * the activity's selectedPosition, which ContactsLongClickListener sets before the menu appears,
 * not from the clicked position.
 */
package com.renralia.elauncher.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

/**
 * 短按后的操作
 * @see ContactsClickListener#onItemClick(AdapterView, View, int, long)
 */
class ContactsClickListener implements OnItemClickListener {

	final ContactsListActivity activity;

	ContactsClickListener(ContactsListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos is the menu entry, in the edit-then-delete order that ContactsLongClickListener
		// gives the menu, while the contact row comes from selectedPosition.
		Contact contact = (Contact) activity.adapter.getItem(activity.selectedPosition);

		if (pos == 0) {
			// A contact that SimManagerDelegate refuses to edit gets a toast and never reaches the
			// editor.
			if (! SimManagerDelegate.getInstance(null).canEditContact(contact) ) {
				ToastUtil.makeText(activity, R.string.sim_contact_no_edit, Toast.LENGTH_SHORT).show();
				return ;
			}
			Intent intent = new Intent(activity, ContactsEditActivity.class);
			// Both extras carry the same data row id.
			intent.putExtra("item_id", contact.dataId);
			intent.putExtra("contacts_id", contact.dataId);
			activity.startActivity(intent);
			
				TtsManager.getInstance(activity.getBaseContext()).speak(
						activity.getString(R.string.contact_edit));
			
			
		} else if (pos == 1) {
			if (! SimManagerDelegate.getInstance(null).canEditContact(contact) ) {
				ToastUtil.makeText(activity, R.string.sim_contact_no_delete, Toast.LENGTH_SHORT).show();
				return ;
			}
			
				ChoiceDialog dialog = new ChoiceDialog(activity);
				dialog.setTitle(activity.getString(R.string.contact_deleter));
				dialog.setContent(activity.getString(R.string.contact_deleter_sure));
				// The listener receives this object so that it can reach the activity's adapter
				// and selected row when the user confirms.
				dialog.setResultListener(new DeleteConfirmListener(this));
				dialog.show();
					TtsManager.getInstance(activity.getBaseContext()).speak(
							activity.getString(R.string.contact_deleter));
				
				
			
		}
	}
}
