/*
 * Receives a downloaded response string and, when its responseHeader status is 200, stores it in
 * the DATA_URI table. It updates row rowId, or inserts a new row with url when rowId is -1, and
 * time holds the response's lastModified. The callback is then reached through owner.handler as
 * message 101.
 */
package com.renralia.appdownload.virtual;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Message;

import java.util.Observable;
import java.util.Observer;

class ContentSaveObserver implements Observer {
	final VirtualDownloadManager owner;
	final long rowId;
	final String url;
	final VirtualDownloadManager.ResultCallback callback;
	final long requestId;
	final String tag;

	ContentSaveObserver(VirtualDownloadManager owner, long rowId, String url,
			VirtualDownloadManager.ResultCallback callback, long requestId, String tag) {
		this.owner = owner;
		this.rowId = rowId;
		this.url = url;
		this.callback = callback;
		this.requestId = requestId;
		this.tag = tag;
	}

	@Override
	public void update(Observable observable, Object data) {
		String content = (String) data;
		boolean parsed = ResponseParser.isStatusOk(content);
		if (parsed) {
			try {
				// rowId -1 marks a response that has no cached row yet; any other value is the id
				// appended to DATA_URI.
				if (this.rowId != -1L) {
					ContentValues values = new ContentValues();
					values.put("content", content);
					values.put("time", Long.valueOf(ResponseParser.getLastModified(content)));
					
					owner.context.getContentResolver().update(
							ContentUris.withAppendedId(VirtualDownloadManager.DATA_URI, rowId), values, null, null);
				} else {
					ContentValues values = new ContentValues();
					values.put("content", content);
					values.put("url", this.url);
					values.put("time", Long.valueOf(ResponseParser.getLastModified(content)));
					owner.context.getContentResolver().insert(VirtualDownloadManager.DATA_URI, values);
				}
			} catch (Exception e) {
				// Storage failures are only printed, and the callback step below still runs.
				e.printStackTrace();
			}
		}
		
		// A failed response for an existing row posts nothing, e.g. rowId 7 with status 500. A new
		// request with rowId -1 is answered either way, and parsed tells the callback which case
		// it is.
		if (callback != null && (this.rowId == -1L || parsed)) {
			VirtualDownloadManager.PendingRequest pr = this.owner.new PendingRequest(this.requestId,
					this.tag, this.callback, content, parsed);
			owner.handler.sendMessage(Message.obtain(owner.handler,
					101, pr));
		}
	}

}
