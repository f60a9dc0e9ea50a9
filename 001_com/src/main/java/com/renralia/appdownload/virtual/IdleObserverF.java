package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

/**
 * update has no body, so notifications are dropped.
 */
class IdleObserverF implements Observer {
	final VirtualDownloadManager owner;

	IdleObserverF(VirtualDownloadManager paramVirtualDownloadManager) {
		this.owner = paramVirtualDownloadManager;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
