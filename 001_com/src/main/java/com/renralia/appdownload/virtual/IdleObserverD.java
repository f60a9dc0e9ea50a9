/*
 * Holds a VirtualDownloadManager as its owner and ignores every update it receives as an Observer.
 */
package com.renralia.appdownload.virtual;

import java.util.Observable;
import java.util.Observer;

class IdleObserverD implements Observer {
	final VirtualDownloadManager owner;

	IdleObserverD(VirtualDownloadManager owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable observable, Object data) {
	}
}
