/*
 * On the positive dialog button, makes sure the APK directory exists and then starts the update
 * install on DalvoTor. Other buttons do nothing.
 */
package com.renralia.elauncher;

import android.content.DialogInterface;

import com.renralia.elauncher.utils.LauncherUtilities;

import java.io.File;

class ApkDirConfirmListener implements DialogInterface.OnClickListener {
    final DalvoTor service;

    ApkDirConfirmListener(DalvoTor service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            File destDir = new File(LauncherUtilities.getApkDirectory());
            if (destDir.exists()) {
                service.installUpdate();
            } else {
                // Both branches end in installUpdate; this one first creates the directory along
                // with any missing parent directories.
                destDir.mkdirs();
                service.installUpdate();
            }
        }
    }
}
