package com.renralia.elauncher.music;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles taps on list rows. In selection mode it passes the row to the adapter's selection and
 * enables the action bar only when every row is selected. Otherwise it plays the tapped row
 * through MusicUtils.playItem.
 */
class MusicItemClickListener implements AdapterView.OnItemClickListener {

    final MusicPlayActivity activity;

    MusicItemClickListener(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing while the cursor is empty, so position is never used against zero rows.
        if (activity.cursor.getCount() != 0) {
            if (activity.selectMode) {
                activity.adapter.selectItem(position, activity.cursor.getCount());
                if (activity.adapter.isAllSelected()) {
                    activity.actionBar.setActionsEnabled(true);
                } else {
                    activity.actionBar.setActionsEnabled(false);
                }
            } else {
                MusicUtils.playItem(activity,activity.cursor, position);
            }
        }
    }
}
