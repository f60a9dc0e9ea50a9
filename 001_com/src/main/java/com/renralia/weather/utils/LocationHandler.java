/*
 * Runs on the helper's handler: message 1 ends the request by timeout, message 2 closes the stale
 * window.
 */
package com.renralia.weather.utils;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
	final LocationHelper owner;

	LocationHandler(LocationHelper owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.onTimeout();
			break;
		case 2:
			owner.lastFixPending = false;
			break;
		}
	}
}
