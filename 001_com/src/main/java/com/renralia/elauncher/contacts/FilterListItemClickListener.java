/*
 * Handles a click on a contact in ContactsFilterListActivity. Without a groupId it only opens
 * ContactsActionActivity for the contact. With a groupId it binds the contact to that desktop item
 * through the launcher model, then broadcasts "finish_add_contact" and closes. The binding is
 * skipped if the contact is already on the desktop or the SIM manager forbids editing it.
 */
package com.renralia.elauncher.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class FilterListItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsFilterListActivity activity;
	FilterListItemClickListener(ContactsFilterListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		final Contact item = (Contact) activity.adapter.getItem(position);
		Intent intent = new Intent(activity, ContactsActionActivity.class);
		intent.putExtra("contact_id", item.dataId);
		if (activity.groupId == null) {
			activity.startActivity(intent);
		} else {
			//验证是否已经存在相同联系人
			if(ELauncherApplication.eLauncherApp.getLauncherModel().hasContactItem(item.dataId)){
				ToastUtil.makeText(activity.getApplicationContext(), R.string.add_contacts_exist, Toast.LENGTH_SHORT).show();
			}else{
				if(!SimManagerDelegate.getInstance(null).canEditContact(item)){
					ToastUtil.makeText(activity, R.string.sim_contact_no_add_desk, Toast.LENGTH_SHORT).show();
					// This early return also skips the spoken name at the end, which the duplicate
					// case still reaches.
					return;
				}
				ELauncherApplication.eLauncherApp.getLauncherModel().updateContactItemById(activity.groupId, item.dataId);
				activity.sendBroadcast(new Intent("finish_add_contact"));
				activity.finish();				
			}
		}

		TtsManager.getInstance(activity.getBaseContext()).speak(item.name);
	}
}
