/*
 * Re-queries the activity's list when it gets a message. Code 0 only reloads the list. Code 100,
 * which ScanFinishedReceiver sends after a media scan, also makes the activity's views visible
 * first.
 */
package com.renralia.elauncher.music;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ListRefreshHandler extends Handler  {
    final MusicPlayActivity activity;

    ListRefreshHandler(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Both cases skip the reload while there is no adapter; MusicServiceConnection
                // creates it on the first connection.
                if (activity.adapter != null) {
                    activity.updateList(activity.adapter.query(), null, true);
                }
                break;

            case 100:
                MusicPlayActivity.setViewVisibility(activity,View.VISIBLE);
                if (activity.adapter != null) {
                    activity.updateList(activity.adapter.query(), null, true);
                }
                break;
        }
    }
}
