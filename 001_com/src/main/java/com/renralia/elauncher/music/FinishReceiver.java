/*
 * Closes MusicPlayActivity when it gets a broadcast whose action is "finish_activity"; any other
 * action is ignored.
 */
package com.renralia.elauncher.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final MusicPlayActivity activity;

    FinishReceiver(MusicPlayActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("finish_activity")) {
			activity.finish();
		}
	}
}
