/*
 * Observer with an empty update: notifications change nothing, and only the VirtualDownloadManager
 * reference is kept.
 */
package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

class IdleObserverC implements Observer {
	final VirtualDownloadManager owner;

	IdleObserverC(VirtualDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
