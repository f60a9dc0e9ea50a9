/*
 * Dials the selected contact of ContactsFilterListActivity when the call key goes down. The row
 * comes from the selection index that FilterListSelectionListener keeps, and the key's up event is
 * consumed too.
 */
package com.renralia.elauncher.contacts;

import android.view.KeyEvent;
import android.view.View;

import com.renralia.elauncher.phone.TelephonyUtils;

class FilterListKeyListener implements View.OnKeyListener {
	final ContactsFilterListActivity activity;
	
	FilterListKeyListener(ContactsFilterListActivity activity){
		this.activity=activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean allow = false;
		if (keyCode == KeyEvent.KEYCODE_CALL) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Contact item = (Contact) activity.adapter.getItem(activity.selection);
				TelephonyUtils.dial(activity, item.number, false);
			}
			allow = true;
		}
		return allow;
	}

}
