/*
 * An Observer keeping a VirtualDownloadManager reference; update has no body, so notifications
 * have no effect at all.
 */
package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

class IdleObserverE implements Observer {
	final VirtualDownloadManager owner;

	IdleObserverE(VirtualDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
