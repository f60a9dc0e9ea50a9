/*
 * Opens the history entry at the tapped position. List rows must line up one to one with
 * activity.webItems, or a different entry opens or the lookup goes out of range.
 */
package com.renralia.elauncher;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final InternetActivity activity;

    HistoryItemClickListener(InternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        InternetActivity.WebItem item = activity.webItems.get(position);
        activity.openWebItem(item);
    }
}
