/*
 * Menu action on the lock screen settings. It opens the image-source chooser, closes the popup
 * menu and reads the change-wallpaper label aloud through text-to-speech.
 */
package com.renralia.elauncher;

import android.view.View;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.view.ActionMenu;
import com.renralia.haolauncher.R;

class ChangeWallpaperClickListener implements View.OnClickListener {

    final LockScreenSettingActivity activity;
    final ActionMenu dialog;

    ChangeWallpaperClickListener(LockScreenSettingActivity activity, ActionMenu dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.showImageSourceDialog();
        dialog.dismissPopup();
        TtsManager.getInstance(activity.getBaseContext()).speak(activity.getString(R.string.change_wallpaper));
    }
}
