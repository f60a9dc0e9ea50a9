/*
 * Dials the loaded record's number, or the activity's "number" intent extra when no record is
 * loaded. Numbers that the platform classes as emergency numbers go to the activity's
 * callEmergency instead of the normal dial helper.
 */
package com.renralia.elauncher.contacts;

import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;

import com.renralia.elauncher.phone.TelephonyUtils;

class CallClickListener implements View.OnClickListener {
	final ContactsActionActivity activity;
	
	CallClickListener(ContactsActionActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		
		String phoneNumber=null;
		if(activity.contactRecord!=null){
			phoneNumber=activity.contactRecord.number;
		}else{
			phoneNumber=activity.getIntent().getStringExtra("number");
		}

		Log.d("sms", "call tel :" + phoneNumber);
		if(PhoneNumberUtils.isEmergencyNumber(phoneNumber)){
			activity.callEmergency(phoneNumber);
		}else{
			TelephonyUtils.dial(activity, phoneNumber, false);
		}	
	}
}
