package com.renralia.appdownload.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The apk database was updated (update_apk_database_info): the list is queried again. */
class UpdateDbReceiver extends BroadcastReceiver {
	final BaseACT activity;

	UpdateDbReceiver(BaseACT act) {
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.observeDownloadChange();
	}
}
