/*
 * Starts contact creation in ContactsEditActivity, first asking where to store the contact when
 * any SIM is ready. startCreateContact keeps the number and either opens the editor directly or
 * shows a MenuDialog that lists the ready SIMs and then a phone entry. onItemClick turns the
 * chosen position back into a "contacts_type" extra. The menu order built here and the position
 * mapping must change together, and SIM readiness is read again at click time. openEditContact
 * opens the editor for an existing contact when the SIM manager allows editing.
 */
package com.renralia.elauncher.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ContactCreateChooser implements AdapterView.OnItemClickListener {
	/**
	 * Kept between startCreateContact and the later menu click, so the editor still receives the
	 * number.
	 */
	private String number = null;
	private Activity activity=null;

	public ContactCreateChooser(Activity activity) {
		super();
		this.activity = activity;
	}


	public void startCreateContact(String title,String number) {
		this.number = number;
		
		// Passing null works as intended only if the singleton was already created with a real
		// context.
		SimManagerDelegate manager=SimManagerDelegate.getInstance(null);
		boolean sim1Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM1);
		boolean sim2Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM2);
		
		if (!sim1Ready && !sim2Ready) {
			Intent intent = new Intent(activity, ContactsEditActivity.class);	
			intent.putExtra("contacts_id", title);
			intent.putExtra("number", this.number);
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
			dialog.setItemClickListener(this);
			dialog.show();
			
			TtsManager.getInstance(activity.getBaseContext()).speak(activity.getString(R.string.sms_contact_create));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SimManagerDelegate manager=SimManagerDelegate.getInstance(null);
		boolean sim1Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM1);
		boolean sim2Ready=manager.isSimReady(ContactsSimManager.TYPE_SIM2);
				
		Intent intent = new Intent(activity, ContactsEditActivity.class);
		// Both SIMs ready gives the menu [sim1, sim2, phone], so positions 0, 1 and 2 map in that
		// order. Only SIM2 ready gives [sim2, phone], so position 0 reaches the last else and
		// yields sim2.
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
		
		intent.putExtra("number", number);
		activity.startActivity(intent);
	}

	/**
	 * A blank title and a null number, so the editor gets no number to prefill.
	 */
	public void startNewContact() {
		startCreateContact("",null);
	}

	public void openEditContact(String title,Contact item){
		if(item!=null){
			// A refused contact only gets a toast, and a null item does nothing at all.
			if(!SimManagerDelegate.getInstance(null).canEditContact(item)){
				ToastUtil.makeText(activity, R.string.sim_contact_no_edit, Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(activity, ContactsEditActivity.class);	
				intent.putExtra("contacts_id", title);
				intent.putExtra("item_id", item.dataId);
				activity.startActivity(intent);
			}
		}
	}
}
