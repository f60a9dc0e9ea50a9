package com.renralia.elauncher.sms;

import android.view.View;

class MenuNoOpClickListener implements View.OnClickListener {
    final MenuDialog owner;

    MenuNoOpClickListener(MenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // nothing
    }
}
