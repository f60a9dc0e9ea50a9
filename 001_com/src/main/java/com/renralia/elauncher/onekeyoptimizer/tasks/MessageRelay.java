/*
 * Turns each trash-scan callback into an android.os.Message sent to the host cleaner's handler, so
 * the cleaner handles scan events on that handler's thread and tells them apart only by the what
 * code: 1 is start, 3 is item found, 6 is progress and 2 is complete.
 */
package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.os.Message;

import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashItem;

import java.util.List;

// Forwards the trash engine callbacks to the cleaner's handler.
class MessageRelay implements TrashScanCallback {
	final CacheCleaner host;

	MessageRelay(CacheCleaner cleaner) {
		this.host = cleaner;
	}

	@Override
	public void onTrashFound(TrashItem item) {
		Message message = new Message();
		message.what = 3;
		message.obj = item;
		this.host.handler.sendMessage(message);
	}

	@Override
	public void onScanStart() {
		Message message = new Message();
		message.what = 1;
		this.host.handler.sendMessage(message);
	}

	@Override
	public void onScanProgress(int progress, String path) {
		// Only the path travels with the message; the progress value is dropped.
		Message message = new Message();
		message.what = 6;
		message.obj = path;
		this.host.handler.sendMessage(message);
	}

	@Override
	public void onScanComplete(List<TrashItem> items) {
		Message message = new Message();
		message.what = 2;
		this.host.handler.sendMessage(message);
	}
}
