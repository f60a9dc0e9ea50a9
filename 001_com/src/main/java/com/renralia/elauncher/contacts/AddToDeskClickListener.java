/*
 * Toggles whether the contact shown by ContactsActionActivity has a desktop item, chosen by the
 * activity's inDesktop flag. When there is no item it adds one, unless the record is missing or
 * belongs to a SIM account; when there is one it removes it by contactId. Each completed path
 * speaks a confirmation and closes the activity.
 */
package com.renralia.elauncher.contacts;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class AddToDeskClickListener implements View.OnClickListener {
	final ContactsActionActivity activity;
	AddToDeskClickListener(ContactsActionActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		if (!activity.inDesktop) {
			if (activity.contactRecord == null) {
				activity.finish();
				return;
			}
			Log.d("contacts", "addContacts to desk :"
					+ activity.contactRecord.number + "   ID:"
					+ activity.contactRecord.dataId);

			// A contact whose type resolves to a SIM slot is refused with a toast, and the
			// activity stays open because this return skips the finish call at the end.
			if (activity.contactRecord != null && activity.contactRecord.accountType != null
					&& SimManagerDelegate.getInstance(activity)
							.getContactsType(activity.contactRecord) != ContactsSimManager.TYPE_NONE) {
				ToastUtil.makeText(activity, R.string.sim_contact_no_add_desk, Toast.LENGTH_SHORT).show();
				return;
			}

			activity.model.addContactItem(activity.contactRecord.dataId);
			TtsManager.getInstance(activity).speak(activity.getString(R.string.contact_add_deskitem));
		} else {
			if (activity.contactRecord != null) {
				// The "contact_add" preference keyed by contactId is reset only when a record is
				// loaded; the removal itself runs in both branches.
				activity.model.removeContactItemById(activity.contactId);
				PrefsUtils.setString(activity, "contact_add"+activity.contactId, "0");
			} else {
				activity.model.removeContactItemById(activity.contactId);
			}
			TtsManager.getInstance(activity).speak(activity.getString(R.string.contact_remove_deskitem));
		}
		activity.finish();
	}
}
