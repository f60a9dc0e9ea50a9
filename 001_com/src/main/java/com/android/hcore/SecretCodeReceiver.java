package com.android.hcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SecretCodeReceiver extends BroadcastReceiver {
	private void startHelpActivity(Context context) {
		Intent intent = new Intent();
		// The receiver's context is not an Activity, so the activity has to be started in a new
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, HelpActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("SecretCodeReceiver", "SecretCodeReceiver: " + intent.getAction());
		// Only the secret-code broadcast opens the help screen; any other action is only logged.
		if (intent.getAction().equals("android.provider.Telephony.SECRET_CODE")) {
			Log.d("SecretCodeReceiver", "SECRET_CODE_ACTION ");
			startHelpActivity(context);
		}
	}
}
