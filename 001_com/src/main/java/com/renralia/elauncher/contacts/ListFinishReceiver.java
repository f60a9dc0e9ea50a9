/*
 * Closes ContactsListActivity on a "finish_activity" or "finish_add_contact" broadcast; the second
 * is sent after a contact is bound to a desktop item.
 */
package com.renralia.elauncher.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListFinishReceiver extends BroadcastReceiver {
	final ContactsListActivity activity;
	ListFinishReceiver(ContactsListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("finish_activity")
				|| intent.getAction().equals("finish_add_contact")) {
			activity.finish();
		}
	}
}
