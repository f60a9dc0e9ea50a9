package com.renralia.appdownload.virtual;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

/**
 * Same as RetCodeObserver but logs the response. A null response is logged as "null".
 */
class LoggingRetCodeObserver implements Observer {
	final VirtualDownloadManager owner;
	final VirtualDownloadManager.ResultCallback callback;
	final long requestId;
	final String url;

	LoggingRetCodeObserver(VirtualDownloadManager paramVirtualDownloadManager, VirtualDownloadManager.ResultCallback paramResultCallback,
			long paramLong, String paramString) {
		this.owner = paramVirtualDownloadManager;
		this.callback = paramResultCallback;
		this.requestId = paramLong;
		this.url = paramString;
	}

	@Override
	public void update(Observable observable, Object data) {
		String content = (String) data;
		if (callback != null) {
			Log.i("getVirtualCellContent", content + "");
			if (ResponseParser.isRetCodeOk(content)) {
				callback.onResult(requestId, url, content, true);
			} else {
				Log.i("getVirtualCellContent", "Error!");
			}
		}
	}
}
