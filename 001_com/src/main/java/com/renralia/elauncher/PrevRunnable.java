package com.renralia.elauncher;

import android.view.View;

import com.renralia.haolauncher.R;

/**
 * Turns one day while the button is held, and again a moment later.
 */
class PrevRunnable implements Runnable {
    static final int REPEAT_MS = 300;
    final CalendarActivity activity;

    PrevRunnable(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dirty) {
            View button = activity.findViewById(R.id.lastday);
            activity.onClick(button);
            button.postDelayed(this, REPEAT_MS);
        }
    }
}
