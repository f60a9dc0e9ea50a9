/*
 * An Observer that keeps its VirtualDownloadManager but does nothing when notified, whatever the
 * data.
 */
package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

class IdleObserverA implements Observer {
	final VirtualDownloadManager owner;

	IdleObserverA(VirtualDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
