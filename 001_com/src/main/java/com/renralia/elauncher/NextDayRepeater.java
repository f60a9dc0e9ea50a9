package com.renralia.elauncher;

import android.view.View;

import com.renralia.haolauncher.R;

/**
 * Turns one day while the button is held, and again a moment later.
 */
class NextDayRepeater implements Runnable {
    static final int REPEAT_MS = 300;
    final CalendarActivity activity;

    NextDayRepeater(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.dirty) {
            View button = activity.findViewById(R.id.nextday);
            activity.onClick(button);
            button.postDelayed(this, REPEAT_MS);
        }
    }
}
