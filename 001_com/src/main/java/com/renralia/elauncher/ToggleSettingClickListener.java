/*
 * Flips the stored incoming-call page preference, then redraws the checkbox so that it shows the
 * value just saved.
 */
package com.renralia.elauncher;

import android.view.View;

import com.renralia.elauncher.utils.SettingsPrefs;

class ToggleSettingClickListener implements View.OnClickListener {

    final IncomingCallPageActivity activity;

    ToggleSettingClickListener(IncomingCallPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsPrefs.setIncomingCallPageEnabled(activity.context, !SettingsPrefs.isIncomingCallPageEnabled(activity.context));
        activity.refreshCheckbox();
    }
}
