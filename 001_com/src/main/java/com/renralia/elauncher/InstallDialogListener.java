package com.renralia.elauncher;

import android.content.DialogInterface;

import com.renralia.elauncher.utils.LauncherUtilities;

import java.io.File;

/**
 * Confirms the download of a missing tool app: makes sure hll/apk exists on external storage,
 * then downloads (or installs an already downloaded) APK.
 */
class InstallDialogListener implements DialogInterface.OnClickListener {

    final SelectToolsBoxActivity activity;

    InstallDialogListener(SelectToolsBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            new File(LauncherUtilities.getApkDirectory()).mkdirs();
            activity.downloadApk();
        }
    }
}
