/*
 * Switches ContactsEditActivity between SIM1, SIM2 and phone storage from a tab position and
 * speaks the chosen item's text. Positions 0, 1 and 2 are fixed whatever SIMs are ready, so items
 * must follow that order, and any other position does nothing.
 */
package com.renralia.elauncher.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.speech.TtsManager;

import java.util.List;

class EditTabItemClickListener implements AdapterView.OnItemClickListener {
	final ContactsEditActivity activity;
	final List items;
	EditTabItemClickListener(ContactsEditActivity activity,List items){
		this.activity=activity;
		this.items=items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(position == 0){
			activity.switchToSim1();
			TtsManager.getInstance(activity.getBaseContext()).speak(items.get(position).toString());
		}else if(position == 1){
			activity.switchToSim2();
			TtsManager.getInstance(activity.getBaseContext()).speak(items.get(position).toString());
		}else if(position == 2){
			activity.switchToPhone();
			TtsManager.getInstance(activity.getBaseContext()).speak(items.get(position).toString());
		}
	}

}
