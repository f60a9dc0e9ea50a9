/*
 * Forwards each click to DialActivity.callWithSim1, passing the application context rather than
 * the activity itself.
 */
package com.renralia.elauncher.phone;

import android.view.View;

class DialSim1ClickListener implements View.OnClickListener {

    final DialActivity dialActivity;

    DialSim1ClickListener(DialActivity dialActivity) {
        this.dialActivity = dialActivity;
    }

    @Override
    public void onClick(View v) {
        dialActivity.callWithSim1(dialActivity.getApplicationContext());
    }
}
