/*
 * Reopens the newest history entry, which is the last element of webItems. With an empty list the
 * index is -1 and get throws.
 */
package com.renralia.elauncher;

import android.view.View;

class LastHistoryClickListener implements View.OnClickListener {

    final InternetActivity activity;

    LastHistoryClickListener(InternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InternetActivity.WebItem item = activity.webItems.get(activity.webItems.size() - 1);
        activity.openWebItem(item);
    }
}
