/*
 * Watches a path and schedules an album reload on the app executor for create, delete, modify,
 * move and close-after-write events. Other events are ignored, and each matching event submits its
 * own reload.
 */
package com.syvaria.gallery.observer;

import android.os.FileObserver;

import com.syvaria.gallery.core.AppContext;

public class FileEventObserver extends FileObserver {


	public FileEventObserver(String path, int mask) {
		super(path, mask);
	}

	public FileEventObserver(String path) {
		super(path);
	}

	@Override
	public void onEvent(int event, String path) {
		// Masking with ALL_EVENTS clears flag bits outside the event set, so the cases below still
		// match.
		switch (event & FileObserver.ALL_EVENTS) {
			case FileObserver.CLOSE_WRITE:
			case FileObserver.CREATE:
			case FileObserver.DELETE:
			case FileObserver.DELETE_SELF:
			case FileObserver.MODIFY:
			case FileObserver.MOVED_FROM:
			case FileObserver.MOVED_TO:
			case FileObserver.MOVE_SELF:
				AppContext.getExecutor().execute(new FileEventTask(this));
				break;
		}
	}
}
