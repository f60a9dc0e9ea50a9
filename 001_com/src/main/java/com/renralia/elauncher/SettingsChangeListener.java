package com.renralia.elauncher;

import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.utils.SettingsPrefs;

/**
 * Applies the chosen page-turn direction: 0 left-right, 1 up-down.
 */
class SettingsChangeListener implements ChoiceDialog.ChoiceCallback {
    final DesktopSubSettings activity;

    SettingsChangeListener(DesktopSubSettings activity) {
        this.activity = activity;
    }

    @Override
    public void onChoiceSelected(int index) {
        if (index != SettingsPrefs.getLayoutDirection(activity) && activity.launcher != null) {
            activity.launcher.toggleWorkspace();
        }
        activity.refreshOrientationText();
    }
}
