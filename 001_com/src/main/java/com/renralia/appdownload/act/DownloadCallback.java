/*
 * Download listener created for one item at one list position. It mirrors start, progress and
 * completion into the item, its provider row and the activity's uninstalledApps list, then posts
 * code 100, 101 or 102 to the activity handler. The list can change after the callback is made, so
 * each event first checks that the entry at the stored position still holds the event's appId; if
 * it does not, the app is looked up with indexOfPackage.
 */
package com.renralia.appdownload.act;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.renralia.appdownload.provider.AppDownloadContract;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;

class DownloadCallback implements com.renralia.appdownload.online.DownloadListener {
	
	final BaseACT activity;
	final int position;
	final com.renralia.appdownload.view.AppItem item;
	
	DownloadCallback(BaseACT baseACT,int pos,com.renralia.appdownload.view.AppItem app){
		activity=baseACT;
		position = pos;
		item = app;
	}
	
	//结束下载，可以暂停，也可以失败，也可以成功
	@Override
	public void onComplete(Context context, String appId, String apkPath, boolean isSuccessful,
			boolean isPause, boolean isError) {
        
        activity.isActive = false;
		int index = position;
		
		// Example: the callback was created at position 3, but row 3 now holds another app and
		// indexOfPackage returns 5, so item.id is taken from row 5 and row 5 is overwritten. If
		// the lookup returns -1, the tracking entry is dropped and nothing is written.
		if (activity.uninstalledApps != null
				&& activity.uninstalledApps.size() > 0 && activity.uninstalledApps.size() > position &&  !appId.equals(activity.uninstalledApps.get(position).appId)) {
			
            index = activity.indexOfPackage(appId);
			if (index == -1) {
				if ((activity.progressApps != null)
						&&activity.progressApps.containsKey(position)) {
					activity.progressApps.remove(position);
				}
				return;
			}

			item.id = activity.uninstalledApps
					.get(index).id;
		}
		
		ContentValues values=new ContentValues();
		// Not successful and no error means paused, so only the pause flag is written. A success
		// or an error both end the download and clear the progress columns.
		if(!isSuccessful&&!isError){//暂停下载
			item.isPaused=true;
			values.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 1);
		}else{//下载完成
			item.isDownloading=false ;	
			values.put(VirtualAppColumns.IS_SHOW_PROGRESS, 0);
			values.put(VirtualAppColumns.PROGRESS, 0);
		}
		
		Uri uri = AppDownloadContract.VirtualAppColumns.buildItemUri(item.id, false);
		// The update is also filtered by appid.
		context.getContentResolver().update(uri, values, " appid = ? ", new String[]{appId});
		
		if (activity.uninstalledApps != null
				&& activity.uninstalledApps.size() > index) {
			activity.uninstalledApps.set(index, item);
		}
		
		if ((activity.progressApps != null)
				&& activity.progressApps.containsKey(position)) {
			activity.progressApps.remove(position);
		}
		activity.handler.sendEmptyMessage(102);
		
		
	}
	

	@Override
	public void onProgress(Context context, String appId, long progress, long total) {
		
		try {
			// Falls back to the adapter's items when the list is missing or empty, so progress can
			// still be placed; a failure here is only printed.
			if (activity.uninstalledApps == null|| activity.uninstalledApps.size() == 0)
				activity.uninstalledApps = activity.uninstalledAdapter.getItems();
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		int index =position;
		
		 if (activity.uninstalledApps != null
	                && activity.uninstalledApps.size() > 0 && activity.uninstalledApps.size() > position &&  !appId.equals(activity.uninstalledApps.get(position).appId)) {
	        	
	            index = activity.indexOfPackage(appId);
	            if (index == -1) {
	            	// The app is gone from the list, so the callback for this appId is removed
	            	// from virtualManager.
	            	activity.virtualManager.removeCallbackFor(appId);
	                return;
	            }

	            item.id = activity.uninstalledApps
	                    .get(index).id;
	        }
		
		item.progress=progress;
		
		// Progress is stored in memory for every event, but it is written to the provider only
		// while item.isDownloading is set.
		if(item.isDownloading){
			
			ContentValues tempCV = new ContentValues();
			tempCV.put(VirtualAppColumns.IS_SHOW_PROGRESS, 1);
			tempCV.put(VirtualAppColumns.PROGRESS, progress);
			tempCV.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 0);
			
			Uri uri = AppDownloadContract.VirtualAppColumns.buildItemUri(
					item.id, false);
			context.getContentResolver().update(uri, tempCV,
					"appid = ?", new String[] { appId });

		}
		
		if (activity.uninstalledApps != null
				&& activity.uninstalledApps.size() > index) {
			activity.uninstalledApps.set(index, item);
		}
		activity.handler.sendEmptyMessage(101);
		
		
	}

	@Override
	public void onStart(Context context, String appId, long totalProgress, long totalSize) {
        
		item.progress=totalProgress;
		
		// Only a start on an item that is not yet downloading sets the flag and marks the row as
		// showing progress and unpaused.
		if(!item.isDownloading){
			
			item.isDownloading=true;
			ContentValues tempCV = new ContentValues();
			tempCV.put(VirtualAppColumns.IS_SHOW_PROGRESS, 1);
			tempCV.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 0);
			Uri uri = AppDownloadContract.VirtualAppColumns.CONTENT_URI_SILENT;
			context.getContentResolver().update(uri, tempCV,
					"appid=?", new String[] { appId });
			
		}
		

		int index = position;
		
		 if (activity.uninstalledApps != null
	                && activity.uninstalledApps.size() > 0 && activity.uninstalledApps.size() > position && !appId.equals(activity.uninstalledApps.get(position).appId)) {
			 
	            index = activity.indexOfPackage(appId);
	            // A missing app just returns here; the provider update above has already been
	            // made.
	            if (index == -1) {
	                return;
	            }
	            item.id = activity.uninstalledApps
	                    .get(index).id;
	        }
		
		if(activity.uninstalledApps!=null&&activity.uninstalledApps.size()==0){
			activity.uninstalledApps=activity.uninstalledAdapter.getItems();
		}
		
		if (activity.uninstalledApps != null && activity.uninstalledApps.size() > index) {
			activity.uninstalledApps.set(index, item);
		}
		activity.handler.sendEmptyMessage(100);
		
	}

}
