package com.renralia.elauncher;

import android.content.DialogInterface;
import android.os.Environment;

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
            new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/hll/apk/").mkdirs();
            activity.downloadApk();
        }
    }
}
