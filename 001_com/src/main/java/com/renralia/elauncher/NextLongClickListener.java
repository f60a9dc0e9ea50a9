package com.renralia.elauncher;

import android.view.View;

/**
 * Holding the button keeps turning the days until it is let go.
 */
class NextLongClickListener implements View.OnLongClickListener {
    final CalendarActivity activity;

    NextLongClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.dirty = true;
        v.post(activity.nextRunnable);
        return true;
    }
}
