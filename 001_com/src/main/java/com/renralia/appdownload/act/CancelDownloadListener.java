/*
 * Cancels a download from the MoreAppACT dialog. It removes the item from pendingDownloads, clears
 * its flags and progress in memory and in its provider row, broadcasts ACTION_CANCEL_DOWNLOAD with
 * the appId, triggers an adapter refresh through uiHandler and updates the task in
 * VirtualDownloadManager. It finds the list entry by the item itself, not by the stored position.
 */
package com.renralia.appdownload.act;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renralia.appdownload.provider.AppDownloadContract;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.c.ToastUtils;
import com.renralia.appdownload.virtual.VirtualDownloadManager;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final MoreAppACT activity;
    final int position;
    final com.renralia.appdownload.view.AppItem item;

    CancelDownloadListener( MoreAppACT act, final int pos, final com.renralia.appdownload.view.AppItem appItem) {

        this.activity = act;

        position = pos;

        item = appItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The entry is found by its item: its key is the cursor position, not the list position.
        if (this.activity.pendingDownloads != null) {
            // values().remove drops only the first entry equal to the item; a map without that
            // item is left unchanged.
            this.activity.pendingDownloads.values().remove(this.item);
        }

        com.renralia.appdownload.view.AppItem app = this.item;
        app.isPaused = false;
        app.isDownloading = false;
        app.progress = 0L;
        ContentValues values = new ContentValues();
        values.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, Integer
                .valueOf(0));
        values.put(VirtualAppColumns.IS_SHOW_PROGRESS, Integer
                .valueOf(0));
        values.put(VirtualAppColumns.PROGRESS, Integer.valueOf(0));
        Uri uri = AppDownloadContract.VirtualAppColumns.buildItemUri(
                app.id, false);
        this.activity.getContentResolver().update(uri, values,
                null, null);
        // indexOf matches by equals; -1 means the item is no longer in apps, and the set is
        // skipped.
        int pos = (this.activity.apps != null) ? this.activity.apps.indexOf(app) : -1;
        if (pos >= 0)
            this.activity.apps.set(pos, app);
        Intent intent = new Intent(
                AppConstants.ACTION_CANCEL_DOWNLOAD);
        // The id is sent as a string, the form that DownloadActionReceiver compares with each
        // AppItem.appId.
        intent.putExtra(AppConstants.APP_ID_KEY, app.appId + "");
        this.activity.sendBroadcast(intent);
        // MoreAppHandler turns code 103 into an adapter refresh from apps.
        this.activity.uiHandler.sendEmptyMessage(103);
        ToastUtils.showNoOpToast(this.activity,
                item.title + " 取消下载", 1);
        dialog.dismiss();
        if (this.activity.appManager == null)
            this.activity.appManager = VirtualDownloadManager
                    .getInstance(this.activity.getApplicationContext());
        this.activity.appManager.updateTask(
                this.item.appId, this.item.intent
                        .getComponent().getPackageName());
    }
}
