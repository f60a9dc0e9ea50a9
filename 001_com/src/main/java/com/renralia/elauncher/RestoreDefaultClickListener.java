/*
 * Menu action on the lock screen settings. It deletes the custom wallpaper, closes the popup menu
 * and speaks the restore-default label aloud through text-to-speech.
 */
package com.renralia.elauncher;

import android.view.View;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.view.ActionMenu;
import com.renralia.haolauncher.R;

class RestoreDefaultClickListener implements View.OnClickListener {

    final LockScreenSettingActivity activity;
    final ActionMenu dialog;

    RestoreDefaultClickListener(LockScreenSettingActivity activity, ActionMenu dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.deleteWallpaper();
        dialog.dismissPopup();
        TtsManager.getInstance(activity.getBaseContext()).speak(activity.getString(R.string.restore_default));
    }

}
