/*
 * Shrinks the message editor when the soft keyboard closes. KeyboardLayoutListener posts this task
 * to the activity handler; it limits the edit box to two lines, hides the operate row and pins the
 * box to the bottom of edit_layout.
 */
package com.renralia.elauncher.sms;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renralia.haolauncher.R;

class HideEditLayoutTask implements Runnable {

    final KeyboardLayoutListener listener;

    HideEditLayoutTask(KeyboardLayoutListener listener) {

        super();

        this.listener = listener;

    }

    @Override
    public void run() {

        RelativeLayout view = (RelativeLayout) listener.activity.findViewById(R.id.edit_layout);
        EditText et = (EditText) view.findViewById(R.id.message_body_edit);

        Log.d("sms", " full screen view.gone");

        et.setMaxLines(2);
        listener.activity.findViewById(R.id.operate).setVisibility(View.GONE);

        // Building fresh params drops the ALIGN_PARENT_TOP and ABOVE rules that ShowEditLayoutTask
        // sets on the same edit box.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        view.updateViewLayout(et, lp);


    }


}
