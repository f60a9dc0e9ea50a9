/*
 * Handler used by VirtualDownloadManager. Message 101 hands a PendingRequest's fields to its
 * callback, messages 5 and 8 show long toasts for wallpaper success and failure, and other codes
 * are ignored.
 */
package com.renralia.appdownload.virtual;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renralia.appdownload.c.ToastUtils;
import com.renralia.haolauncher.R;

class MarketHandler extends Handler {
	final VirtualDownloadManager owner;

	MarketHandler(VirtualDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 101:
			VirtualDownloadManager.PendingRequest request = (VirtualDownloadManager.PendingRequest) msg.obj;

			// Runs on this handler's looper thread rather than on the thread that called the
			// observer's update.
			request.callback.onResult(request.timestamp, request.url, request.filePath, request.done);
			break;
		case 5:
			ToastUtils.showToastResReplace(owner.context.getApplicationContext(), R.string.theme_set_wallpaper_success,
					Toast.LENGTH_LONG);
			break;
		case 8:
			ToastUtils.showToastResReplace(owner.context.getApplicationContext(), R.string.theme_set_wallpaper_fail, Toast.LENGTH_LONG);
			break;
		}
	}
}
