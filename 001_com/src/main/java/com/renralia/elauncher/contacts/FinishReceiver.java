/*
 * Closes the search activity when a broadcast with action "finish_add_contact" arrives, and
 * ignores every other action.
 */
package com.renralia.elauncher.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播过来添加完通讯录之后结束当前的activity
 */
class FinishReceiver extends BroadcastReceiver {
	final ContactsSearchActivity activity;
	
	FinishReceiver(ContactsSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("finish_add_contact")) {
			activity.finish();
		}
	}
}
