/*
 * Handler for DialogActivity: message code 2 finishes the activity in its activity field, if that
 * is set, and every other code is ignored.
 */
package com.renralia.elauncher.salf_liuliang;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
	final DialogActivity activity;

	DialogHandler(DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 2:

			if (activity.activity != null) {
				activity.activity.finish();
			}

			break;
		}
	}
}
