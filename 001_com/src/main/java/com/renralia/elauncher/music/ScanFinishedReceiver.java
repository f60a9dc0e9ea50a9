/*
 * Reacts to the system's media-scan-finished broadcast by sending code 100 to the activity's
 * mainHandler and leaving selection mode. ListRefreshHandler handles that code by showing the
 * views and reloading the list. Any other action is only logged.
 */
package com.renralia.elauncher.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScanFinishedReceiver extends BroadcastReceiver {

    final MusicPlayActivity activity;

    ScanFinishedReceiver(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("MusicScan", "onReceive:action--" + action);
        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
            activity.mainHandler.sendEmptyMessage(100);
            activity.selectMode = false;
        }
    }
}
