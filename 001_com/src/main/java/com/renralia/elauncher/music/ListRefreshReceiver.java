/*
 * Updates what the list shows, without re-querying, on any broadcast it is registered for. It
 * redraws the rows, then the title, the count and the empty-state view.
 */
package com.renralia.elauncher.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListRefreshReceiver extends BroadcastReceiver  {
    final MusicPlayActivity activity;

    ListRefreshReceiver(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.getListView().invalidateViews();
        activity.refreshTitle();
        activity.updateCount();
        MusicPlayActivity.updateEmptyState(activity,0);
    }
}
