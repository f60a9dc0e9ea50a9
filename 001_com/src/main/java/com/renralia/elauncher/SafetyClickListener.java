package com.renralia.elauncher;

import android.view.View;

import com.renralia.elauncher.utils.SettingsPrefs;

/**
 * Switches the safety lock and shows its new state.
 */
class SafetyClickListener implements View.OnClickListener {
    final SafetySettings activity;

    SafetyClickListener(SafetySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsPrefs.setLockEnabled(activity, !SettingsPrefs.isLockEnabled(activity));
        activity.refreshCheckbox();
    }
}
