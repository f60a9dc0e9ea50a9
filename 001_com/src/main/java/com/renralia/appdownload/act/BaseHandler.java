/*
 * Forwards every message to BaseACT.handleMessage, so the codes that DownloadCallback and the
 * cancel listeners send are interpreted there.
 */
package com.renralia.appdownload.act;

import android.os.Handler;
import android.os.Message;

class BaseHandler extends Handler {
	
	final BaseACT activity;
	
	BaseHandler(BaseACT act){
		activity=act;
	}

	@Override
	public void handleMessage(Message msg) {
				
		activity.handleMessage(msg);
		
	}

}
