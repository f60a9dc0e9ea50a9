package com.renralia.appdownload.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A package was added, changed or removed: the list is queried again to show its new state. */
class PackageChangeReceiver extends BroadcastReceiver {
	final BaseACT activity;

	PackageChangeReceiver(BaseACT act) {
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.observeDownloadChange();
	}
}
