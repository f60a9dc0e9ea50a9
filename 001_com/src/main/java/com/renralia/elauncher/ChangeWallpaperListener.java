package com.renralia.elauncher;

import android.view.View;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.view.ActionMenu;
import com.renralia.haolauncher.R;

/**
 * Menu action that opens the wallpaper source chooser, closes the popup, and speaks the label.
 */
class ChangeWallpaperListener implements View.OnClickListener {
    final DesktopSubSettings activity;
    final ActionMenu dialog;

    ChangeWallpaperListener(DesktopSubSettings activity, ActionMenu dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.showPhotoSourceMenu();
        dialog.dismissPopup();
        TtsManager.getInstance(activity.getBaseContext()).speak(activity.getString(R.string.change_wallpaper));
    }
}
