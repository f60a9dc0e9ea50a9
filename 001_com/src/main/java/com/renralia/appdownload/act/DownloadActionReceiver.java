/*
 * Receiver bound to a BaseACT. On ACTION_FINISH_SELF it finishes the activity; on
 * ACTION_CANCEL_DOWNLOAD it resets the in-progress item whose appId matches the extra. The cancel
 * path searches progressApps, whose Integer keys are list positions, and writes the reset item
 * back into uninstalledApps at that position.
 */
package com.renralia.appdownload.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.view.AppItem;

import java.util.Iterator;

class DownloadActionReceiver extends BroadcastReceiver{
	final BaseACT activity;
	
	DownloadActionReceiver(BaseACT act){
		 super();
		 activity=act;
	 }
	
	@Override
	  public void onReceive(Context context, Intent intent)
	  {
	    String action = intent.getAction();
	    if ((action != null) && (action.equals(AppConstants.ACTION_FINISH_SELF))) {
	      activity.finish();
	    }else if ((action != null)
                && (action.equals(AppConstants.ACTION_CANCEL_DOWNLOAD))) {
            String appId = intent.getStringExtra(AppConstants.APP_ID_KEY);
            // Without an id, or with no downloads being tracked, there is nothing to reset.
            if ((appId == null) || (activity.progressApps == null)
                    || (activity.progressApps.size() <= 0))
            	return;

            Iterator<Integer> iterator = activity.progressApps.keySet()
                    .iterator();
            Object key;
            AppItem app;
            // A linear search by appId; if no entry matches, the method returns without touching
            // the list.
            while (true) {
                if (!iterator.hasNext())
                    return;
                key = iterator.next();
                app = activity.progressApps.get(key);
                if (app.appId.equals(appId))
                    break;
            }
            activity.progressApps.remove(key);
            app.isPaused = false;
            app.isDownloading = false;
            app.progress = 0L;
            int i = -1;
            if ((key != null) && ((key instanceof Integer)))
                i = ((Integer) key).intValue();
            // Removing and then adding at the same index replaces the entry, and
            // notifyDataSetChanged redraws it; a key outside the list is skipped.
            if ((i >= 0) && (activity.uninstalledApps != null)
                    && (activity.uninstalledApps.size()) > i) {
            	activity.uninstalledApps.remove(i);
            	activity.uninstalledApps.add(i, app);
            	activity.uninstalledAdapter.notifyDataSetChanged();
                // 立即刷新UI
            }
        }
	  }
}
