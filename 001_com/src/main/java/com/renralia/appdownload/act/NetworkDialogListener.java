/*
 * Confirm handler for the mobile-network warning: the positive button starts the bound item's
 * download at its list index. The click was already counted in InstallDialogListener, and other
 * buttons do nothing.
 */
package com.renralia.appdownload.act;

import android.content.DialogInterface;

import com.renralia.appdownload.view.AppItem;

class NetworkDialogListener implements DialogInterface.OnClickListener {
    final MoreAppACT mAct;
    final AppItem mApp;
    final int index;

    NetworkDialogListener(MoreAppACT act, AppItem app, int index) {
        mAct = act;
        mApp = app;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            mAct.startDownload(true, mApp, index);
        }

    }
}
