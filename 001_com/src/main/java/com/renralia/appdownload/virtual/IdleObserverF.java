/*
 * Does nothing on notification: an Observer whose empty update leaves its stored
 * VirtualDownloadManager and everything else unchanged.
 */
package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

class IdleObserverF implements Observer {
	final VirtualDownloadManager owner;

	IdleObserverF(VirtualDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
