/*
 * Closes a MenuDialog's popup when its cancel view is tapped, which in turn dismisses the dimming
 * dialog.
 */
package com.renralia.elauncher.phone.widget;

import android.view.View;

class MenuCancelListener implements View.OnClickListener {
    final MenuDialog owner;

    MenuCancelListener(MenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popupWindow.dismiss();
    }
}
