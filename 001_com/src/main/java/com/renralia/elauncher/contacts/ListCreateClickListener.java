/*
 * Starts contact creation from ContactsListActivity. With no SIM ready it opens
 * ContactsEditActivity without extras. Otherwise it shows a menu of the ready SIMs followed by the
 * phone entry, and the activity's createItemClickListener turns the chosen position into a storage
 * type. That listener's mapping depends on this exact order, so both must change together.
 */
package com.renralia.elauncher.contacts;

import android.content.Intent;
import android.view.View;

import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

class ListCreateClickListener implements View.OnClickListener {
	final ContactsListActivity activity;
	
	ListCreateClickListener(ContactsListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		SimManagerDelegate manager=SimManagerDelegate.getInstance(null);
		boolean sim1Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM1);
		boolean sim2Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM2);
		
		if (!sim1Ready && !sim2Ready) {
			Intent intent = new Intent(activity, ContactsEditActivity.class);
			activity.startActivity(intent);
		} else {
			MenuDialog dialog= new MenuDialog(activity);
			dialog.setTitle(activity.getString(R.string.sms_contact_create));
			
			List<String> items=new ArrayList<String>();
			if(sim1Ready){
				items.add(activity.getString(R.string.sim_contact_create_sim1));
			}
			if(sim2Ready){
				items.add(activity.getString(R.string.sim_contact_create_sim2));
			}
			items.add(activity.getString(R.string.sim_contact_create_phone));
			dialog.setItems(items);
			dialog.setItemClickListener(activity.createItemClickListener);
			dialog.show();
		}
	}
}
