/*
 * Expands the message editor when KeyboardLayoutListener sees the keyboard open. The edit box may
 * grow to ten lines, the operate row is shown, and the box is pinned to the top of edit_layout
 * above that row.
 */
package com.renralia.elauncher.sms;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renralia.haolauncher.R;

class ShowEditLayoutTask implements Runnable {

    final KeyboardLayoutListener listener;

    ShowEditLayoutTask(KeyboardLayoutListener listener) {

        super();

        this.listener = listener;

    }

    @Override
    public void run() {

        RelativeLayout view = (RelativeLayout) listener.activity.findViewById(R.id.edit_layout);
        EditText et = (EditText) view.findViewById(R.id.message_body_edit);
        et.setMaxLines(10);
        listener.activity.findViewById(R.id.operate).setVisibility(View.VISIBLE);
        Log.d("sms", " haf screen view.VISIBLE");

        // The new params replace the ALIGN_PARENT_BOTTOM rule set by HideEditLayoutTask. The ABOVE
        // rule only takes effect if operate is a sibling within edit_layout.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ABOVE, R.id.operate);
        view.updateViewLayout(et, lp);


    }


}
