/*
 * Content observer that passes every change notification to BaseACT.observeDownloadChange, on the
 * thread of the Handler it was built with.
 */
package com.renralia.appdownload.act;

import android.database.ContentObserver;
import android.os.Handler;

/** used to listen to download state change. */
class DownloadStatusObserver extends ContentObserver{
	
	final BaseACT activity;
	
	DownloadStatusObserver(BaseACT act,Handler handler){
		super(handler);
		activity=act;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.observeDownloadChange();
	}
}
