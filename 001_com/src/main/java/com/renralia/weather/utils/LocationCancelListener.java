/*
 * Stops the pending location request when the progress dialog is cancelled: drops both scheduled
 * messages, stops the client and marks no request running.
 */
package com.renralia.weather.utils;

import android.content.DialogInterface;

class LocationCancelListener implements DialogInterface.OnCancelListener {
	final LocationHelper owner;

	LocationCancelListener(LocationHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.timeoutHandler.removeMessages(1);
		owner.timeoutHandler.removeMessages(2);
		owner.stopClient();
		owner.requesting = false;
		if (owner.progressDialog != null) {
			owner.progressDialog.cancel();
		}
	}
}
