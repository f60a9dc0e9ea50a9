/*
 * Handles the confirm button of the install popup. The positive button counts one install click on
 * MoreAppACT and then picks a path by connectivity. On Wi-Fi, or when neither Wi-Fi nor mobile is
 * detected, the download starts at once. On mobile data, the activity's network warning dialog
 * opens instead.
 */
package com.renralia.appdownload.act;

import android.content.DialogInterface;

import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.view.AppItem;

class InstallDialogListener implements DialogInterface.OnClickListener {

    final MoreAppACT mAct;
    final AppItem mApp;
    final int index;

    InstallDialogListener(MoreAppACT act, AppItem app, int index) {
        mAct = act;
        mApp = app;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other buttons neither count a click nor start anything.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mAct.installClicks++;
            if (AppUtils.isWifiConnected(mAct.getApplicationContext())) {
                mAct.startDownload(true, mApp, index);
            } else if (AppUtils.isMobileConnected(mAct.getApplicationContext())) {
                mAct.showNetworkDialog(mApp, index);
            } else {
                mAct.startDownload(true, mApp, index);
            }
        }

    }
}
