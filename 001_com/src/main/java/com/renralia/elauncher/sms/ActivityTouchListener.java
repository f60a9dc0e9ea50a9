/*
 * Hides the soft keyboard whenever the activity's content is touched. The focused view is read
 * from the BaseActivity at each touch, so no view is held between touches.
 */
package com.renralia.elauncher.sms;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ActivityTouchListener implements View.OnTouchListener {

    final BaseActivity activity;

    ActivityTouchListener(final BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so the call is
        // skipped.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }
}
