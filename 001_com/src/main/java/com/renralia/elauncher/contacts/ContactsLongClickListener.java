/*
 * On a long press of a contact row, remembers the row and opens a MenuDialog titled with the
 * contact's name that offers edit and delete, then speaks the name; clicks in the menu go to the
 * activity's itemClickListener.
 */
package com.renralia.elauncher.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

import java.util.ArrayList;

/**
 * 长按后的操作
 * @see ContactsLongClickListener#onItemLongClick(AdapterView, View, int, long)
 */
class ContactsLongClickListener implements OnItemLongClickListener {

	final ContactsListActivity activity;


	ContactsLongClickListener(ContactsListActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row 0 is the search header; returning false leaves that long press unconsumed.
		if (position == 0) {
			return false;
		}

		// Stored for the menu click handler, which later reads the contact from this position.
		activity.selectedPosition = position;
		Contact itemAtPosition = (Contact) activity.adapter.getItem(position);
		MenuDialog contactMenu = new MenuDialog(activity);
		contactMenu.setTitle(itemAtPosition.name);
		ArrayList<String> items = new ArrayList<String>();
		// The order matters, because the click handler treats index 0 as edit and index 1 as
		// delete.
		items.add(activity.getString(R.string.contact_edit));
		items.add(activity.getString(R.string.contact_deleter));
		contactMenu.setItems(items);
		contactMenu.setItemClickListener(activity.itemClickListener);
		contactMenu.show();
		
			TtsManager.getInstance(activity.getBaseContext()).speak(itemAtPosition.name);
		
		return true;
	}

}
