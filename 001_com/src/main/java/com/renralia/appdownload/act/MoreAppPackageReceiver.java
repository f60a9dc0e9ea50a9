package com.renralia.appdownload.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A package was added, changed or removed: the category list is queried again. */
class MoreAppPackageReceiver extends BroadcastReceiver {
	final MoreAppACT activity;

	MoreAppPackageReceiver(MoreAppACT act) {
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.queryApps();
	}
}
