package com.renralia.elauncher;

import android.view.MotionEvent;
import android.view.View;

/**
 * Letting go of the button stops the repeated day turning.
 */
class NextTouchListener implements View.OnTouchListener {
    final CalendarActivity activity;

    NextTouchListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.dirty = false;
            v.removeCallbacks(activity.nextRunnable);
        }
        return false;
    }
}
