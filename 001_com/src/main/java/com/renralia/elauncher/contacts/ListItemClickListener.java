/*
 * Maps a position in a storage menu laid out as the ready SIMs followed by phone to the editor's
 * "contacts_type" extra, then opens ContactsEditActivity without a number. SIM readiness is read
 * again here, so it must still match the menu that was shown.
 */
package com.renralia.elauncher.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsListActivity activity;
	
	ListItemClickListener(ContactsListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		SimManagerDelegate manager=SimManagerDelegate.getInstance(null);
		boolean sim1Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM1);
		boolean sim2Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM2);
				
		Intent intent = new Intent(activity, ContactsEditActivity.class);
		// Both ready: 0 is sim1, 1 is sim2, 2 is phone. One ready: 1 is phone and 0 is whichever
		// SIM is ready.
		if(sim1Ready&&sim2Ready){
			if(position==2){
				intent.putExtra("contacts_type", "phone");
			}else if(position==0){
				intent.putExtra("contacts_type", "sim1");
			}else{
				intent.putExtra("contacts_type", "sim2");
			}
		}else{
			if(position==1){
				intent.putExtra("contacts_type", "phone");
			}else if(sim1Ready){
				intent.putExtra("contacts_type", "sim1");
			}else{
				intent.putExtra("contacts_type", "sim2");
			}
		}
		activity.startActivity(intent);
	}

}
