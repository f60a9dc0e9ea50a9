/*
 * Confirms a download cancel from a dialog. It resets the item's flags and progress in memory,
 * writes the same reset to its provider row, replaces the list entry, asks the handler to redraw
 * and tells VirtualDownloadManager to update the task. The position captured at construction
 * indexes both uninstalledApps and the progressApps map.
 */
package com.renralia.appdownload.act;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;

import com.renralia.appdownload.provider.AppDownloadContract;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.c.ToastUtils;
import com.renralia.appdownload.virtual.VirtualDownloadManager;

class CancelDownloadDialogListener implements DialogInterface.OnClickListener{
	final BaseACT activity;
	final com.renralia.appdownload.view.AppItem item;
	final int  position;
	
	CancelDownloadDialogListener(BaseACT act,com.renralia.appdownload.view.AppItem app,int pos){
		activity=act;
		item=app;
		position=pos;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		
        com.renralia.appdownload.view.AppItem app = item;
        app.isPaused = false;
        app.isDownloading = false;
        app.progress = 0L;
        ContentValues values = new ContentValues();
        values.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 0);
        values.put(VirtualAppColumns.IS_SHOW_PROGRESS, 0);
        values.put(VirtualAppColumns.PROGRESS, 0);
        Uri uri = AppDownloadContract.VirtualAppColumns.buildItemUri(
                app.id, false);
        activity.getContentResolver().update(uri, values,
                null, null);
        // The stored position is used only while it is still inside the list; if the list has
        // grown shorter, the write is skipped.
        if ((activity.uninstalledApps != null)
                && (activity.uninstalledApps.size() > position))
        	activity.uninstalledApps.set(position, app);

        
        // Code 103 goes through BaseHandler to the activity's handleMessage.
        activity.handler.sendEmptyMessage(103);
        
        ToastUtils.showNoOpToast(activity,
                item.title + " 取消下载", 1);
        
        dialog.dismiss();
        
        if (activity.virtualManager == null)
        	activity.virtualManager = VirtualDownloadManager
                    .getInstance(activity.getApplicationContext());
        // item.intent must carry a component, because its package name is passed along with the
        // appId.
        activity.virtualManager.updateTask(
                item.appId, item.intent.getComponent().getPackageName());
        
        // Removing the position key ends progress tracking for this slot.
        if ((activity.progressApps != null)
				&& activity.progressApps.containsKey(position)) {
			activity.progressApps.remove(position);
		}
	}
}
