/*
 * Logs a downloaded response and passes it to the callback with success true only when its RetCode
 * is 0; other responses are logged as errors and dropped. Without a callback, nothing is logged.
 */
package com.renralia.appdownload.virtual;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

class LoggingRetCodeObserver implements Observer {
	final VirtualDownloadManager owner;
	final VirtualDownloadManager.ResultCallback callback;
	final long requestId;
	final String url;

	LoggingRetCodeObserver(VirtualDownloadManager owner, VirtualDownloadManager.ResultCallback callback,
			long requestId, String url) {
		this.owner = owner;
		this.callback = callback;
		this.requestId = requestId;
		this.url = url;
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
