/*
 * Infers whether the soft keyboard is open from height changes of the resizing layout, then posts
 * the matching show or hide task to the activity's handler.
 */
package com.renralia.elauncher.sms;

import android.util.Log;
import android.widget.RelativeLayout;

import com.renralia.elauncher.sms.widget.ResizeRelativeLayout;

class KeyboardLayoutListener implements ResizeRelativeLayout.OnSizeChangedListener {

    final SMSPersonActivity activity;


    KeyboardLayoutListener(SMSPersonActivity activity) {
        super();
        this.activity = activity;

    }


    @Override
    public void onSizeChanged2(RelativeLayout layout, int w, int h, int oldw, int oldh) {

        boolean inputMethodIsOpen = false;
        // Any shrink counts as open, and equal or larger heights count as closed. So a width-only
        // change, with h and oldh both 1200, posts the hide task.
        if (h < oldh) {

            inputMethodIsOpen = true;

        } else {
            inputMethodIsOpen = false;
        }

        Log.d("sms", " input methodmanager  is open :" + inputMethodIsOpen + "   h:" + h + "   oldh:" + oldh);
        // The task is posted rather than run inline, so the relayout happens after this size
        // callback returns.
        if (inputMethodIsOpen) {
            activity.handler.post(new ShowEditLayoutTask(this));
        } else {
            activity.handler.post(new HideEditLayoutTask(this));


        }

    }


}
