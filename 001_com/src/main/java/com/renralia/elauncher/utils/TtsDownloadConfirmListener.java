/*
 * Handles the positive button of the dialog from showTtsDownloadDialogOnDismiss: it installs a
 * local tts.apk through LauncherUtilities.installTtsApk and, when that returns false, opens a
 * fixed download address with ACTION_VIEW.
 */
package com.renralia.elauncher.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class TtsDownloadConfirmListener implements DialogInterface.OnClickListener {
    final Activity mActivity;

    TtsDownloadConfirmListener(Activity activity) {
        mActivity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative and other buttons are ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!LauncherUtilities.installTtsApk(mActivity)) {
                Uri uri = Uri.parse("http://launcher.vendor.example/elauncher/plugin/tts.apk");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        }
    }
}
