/*
 * On any provider change, posts code 201 so that MoreAppHandler dismisses the loading dialog, then
 * reloads the list through queryApps.
 */
package com.renralia.appdownload.act;

import android.database.ContentObserver;
import android.os.Handler;

class MoreAppDataObserver extends ContentObserver {
	
	final MoreAppACT activity;
	
	MoreAppDataObserver(MoreAppACT act,Handler handler){
		super(handler);
		activity=act;
	}

	@Override
	public void onChange(boolean selfChange) {

		activity.uiHandler.sendEmptyMessage(201);
		activity.queryApps();
		
	}
	
}
