/*
 * Opens the dial screen by starting DialActivity with an explicit intent built on the list
 * activity's activityContext, with no extras or flags.
 */
package com.renralia.elauncher.phone;

import android.content.Intent;
import android.view.View;

class DialButtonClickListener implements View.OnClickListener {
    final PhoneListActivity activity;

    DialButtonClickListener(PhoneListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.activityContext, DialActivity.class);
        activity.startActivity(intent);
    }
}
