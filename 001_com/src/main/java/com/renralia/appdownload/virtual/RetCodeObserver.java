/*
 * Passes a downloaded response to the callback with success true when its RetCode is 0; anything
 * else, or a missing callback, is dropped silently.
 */
package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

class RetCodeObserver implements Observer {
	final VirtualDownloadManager owner;
	final VirtualDownloadManager.ResultCallback callback;
	final long requestId;
	final String url;

	RetCodeObserver(VirtualDownloadManager owner, VirtualDownloadManager.ResultCallback callback,
			long requestId, String url) {
		this.owner = owner;
		this.callback = callback;
		this.requestId = requestId;
		this.url = url;
	}

	@Override
	public void update(Observable observable, Object data) {
		String content = (String) data;
		if ((this.callback != null) && (ResponseParser.isRetCodeOk(content)))
			this.callback.onResult(this.requestId, this.url, content, true);
	}
}
