package com.renralia.elauncher;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * WeChat is not installed: on confirm, opens the app market to get it.
 */
class DownloadDialogListener implements DialogInterface.OnClickListener {
    final ELauncher launcher;

    DownloadDialogListener(ELauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent();
            intent.setClassName(ELauncher.HAO_LAUNCHER_PACKAGE, "com.renralia.appdownload.act.MainAct");
            launcher.launchIntent(intent, null);
        }
    }
}
