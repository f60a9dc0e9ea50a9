/*
 * A long press empties the dial screen's number field.
 */
package com.renralia.elauncher.phone;

import android.view.View;

class ClearNumberLongClickListener implements View.OnLongClickListener {

    final DialActivity dialActivity;

    ClearNumberLongClickListener(DialActivity dialActivity) {
        this.dialActivity = dialActivity;
    }

    @Override
    public boolean onLongClick(View v) {
        dialActivity.numberField.setText("");
        // Returning false leaves the long press unconsumed, so the view's normal click can still
        // follow on release.
        return false;
    }
}
