/*
 * Main-thread handler for ThemeStereoActivity: message 0 makes the activity relabel its action
 * button based on whether the theme folders now exist, and every message then gets the default
 * handling.
 */
package com.renralia.elauncher.theme;

import android.os.Handler;
import android.os.Message;

class ThemeRefreshHandler extends Handler {
    final ThemeStereoActivity activity;

    ThemeRefreshHandler(ThemeStereoActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if(message.what == 0) {
            activity.updateButtonText();
        }
        super.handleMessage(message);
    }
}
