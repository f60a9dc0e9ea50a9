/*
 * Confirm-button handler that first writes 1 under pref_key_lockscreen_settings in the private
 * _preferences file and commits it synchronously. It then sets the activity's wallpaperPending
 * flag, starts the lock screen and passes imageUri to cropForWallpaper. It dismisses the confirm
 * dialog last. The Dialog argument is ignored.
 */
package com.renralia.elauncher.gallery.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.renralia.elauncher.gallery.component.widget.CommonAlertDialog;

class LockScreenDialogListener implements CommonAlertDialog.OnButtonClickListener {
    final PhotoGalleryActivity activity;
    final Uri imageUri;

    LockScreenDialogListener(PhotoGalleryActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    public void onButtonClick(Dialog dialog) {
        String pref = "com.renralia.elauncher" + "_preferences";
        SharedPreferences preferences = this.activity.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("pref_key_lockscreen_settings", 1);
        editor.commit();
        this.activity.wallpaperPending = true;
        this.activity.startLockScreen();
        this.activity.cropForWallpaper(this.imageUri);
        this.activity.dismissConfirmDialog();
    }
}
