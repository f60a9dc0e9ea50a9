package com.renralia.elauncher;

import android.view.View;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.view.ActionMenu;
import com.renralia.haolauncher.R;

/**
 * Menu action that restores the default wallpaper, closes the popup, and speaks the label.
 */
class RestoreDefaultListener implements View.OnClickListener {
    final DesktopSubSettings activity;
    final ActionMenu dialog;

    RestoreDefaultListener(DesktopSubSettings activity, ActionMenu dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.restoreWallpaper();
        dialog.dismissPopup();
        TtsManager.getInstance(activity.getBaseContext()).speak(activity.getString(R.string.restore_default));
    }
}
