/*
 * Loads the music list once the playback service is bound, and closes the activity if the service
 * disconnects.
 */
package com.renralia.elauncher.music;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renralia.haolauncher.R;

class MusicServiceConnection implements ServiceConnection {
    final MusicPlayActivity activity;

    MusicServiceConnection(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // On the first connection the adapter is created with no bound columns and no cursor,
        // attached to the list, and then its query runs.
        if (activity.adapter == null) {
            activity.adapter = activity.new MusicListAdapter(activity.getApplication(), activity,
                    R.layout.music_list_item, null, new String[]{}, new int[]{}, false, false);
            activity.getListView().setAdapter(activity.adapter);

            activity.updateList(activity.adapter.query(), null, true);
        } else {
            // On a later connection the adapter already exists. Its current cursor is reused, and
            // a new query runs only if it has none.
            activity.cursor = activity.adapter.getCursor();
            if (activity.cursor != null) {
                activity.updateList(activity.cursor, false);
            } else {
                activity.updateList(activity.adapter.query(), null, true);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Losing the service ends the activity instead of leaving the list running without it.
        activity.finish();
    }
}
