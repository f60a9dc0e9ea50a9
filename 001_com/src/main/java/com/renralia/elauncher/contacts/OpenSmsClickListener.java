/*
 * Opens SMSPersonActivity with "action_sms" set. The recipient is the loaded record's dataId as
 * "contacts_id", or the activity's own "number" extra when no record is loaded.
 */
package com.renralia.elauncher.contacts;

import android.content.Intent;
import android.view.View;

import com.renralia.elauncher.sms.SMSPersonActivity;

class OpenSmsClickListener implements View.OnClickListener{
	final ContactsActionActivity activity;
	OpenSmsClickListener(ContactsActionActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SMSPersonActivity.class);
		if(activity.contactRecord!=null){
			intent.putExtra("action_sms", true);
			intent.putExtra("contacts_id", activity.contactRecord.dataId);
		}else{
			intent.putExtra("action_sms", true);
			intent.putExtra("number", activity.getIntent().getStringExtra("number"));
		}
		activity.startActivity(intent);
	}
}
