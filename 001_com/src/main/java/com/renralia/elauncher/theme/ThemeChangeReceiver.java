/*
 * Finishes the theme settings screen when the "launcher_change_theme" broadcast arrives, which
 * both theme pickers send after saving a choice.
 */
package com.renralia.elauncher.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeChangeReceiver extends BroadcastReceiver {

    final ThemeSettingActivity activity;

    ThemeChangeReceiver(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("launcher_change_theme")){
            activity.finish();
        }
    }
}
