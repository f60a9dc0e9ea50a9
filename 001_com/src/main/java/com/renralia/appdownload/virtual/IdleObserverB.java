/*
 * Registers as an Observer holding its VirtualDownloadManager; its update ignores both the
 * observable and the data.
 */
package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

class IdleObserverB implements Observer {
	final VirtualDownloadManager owner;

	IdleObserverB(VirtualDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
