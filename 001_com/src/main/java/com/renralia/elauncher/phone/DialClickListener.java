/*
 * Forwards each click to openContactOrList on the owning DialActivity.
 */
package com.renralia.elauncher.phone;

import android.view.View;

class DialClickListener implements View.OnClickListener {

    final DialActivity dialActivity;

    DialClickListener(DialActivity dialActivity) {
        this.dialActivity = dialActivity;
    }

    @Override
    public void onClick(View v) {
        dialActivity.openContactOrList();
    }
}
