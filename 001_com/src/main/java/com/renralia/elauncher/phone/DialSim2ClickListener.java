/*
 * Forwards each click to DialActivity.callWithSim2, passing the application context rather than
 * the activity itself.
 */
package com.renralia.elauncher.phone;

import android.view.View;

class DialSim2ClickListener implements View.OnClickListener {

    final DialActivity dialActivity;


    DialSim2ClickListener(DialActivity dialActivity) {
        this.dialActivity = dialActivity;
    }

    @Override
    public void onClick(View v) {
        dialActivity.callWithSim2(dialActivity.getApplicationContext());
    }
}
