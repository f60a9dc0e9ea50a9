/*
 * Runnable that gets the VirtualCellManager singleton, logs its alarm gap and starts caching if
 * caching is due, keyed by the activity's appMode rather than by a sourceId as in the other
 * refresh tasks.
 */
package com.renralia.appdownload.act;

import android.util.Log;

import com.renralia.appdownload.virtual.VirtualCellManager;

class MoreAppVirtualAppsRefreshTask implements Runnable {
	final  MoreAppACT activity;
	
	MoreAppVirtualAppsRefreshTask(MoreAppACT act){
		this.activity=act;
	}
	
	@Override
	public void run() {
        VirtualCellManager manager = VirtualCellManager.getInstance(activity.getApplicationContext());
        manager.logAlarmGap();
        Log.i("getVirtualCellContent", "run--getAppMode=="+activity.appMode);
        manager.startCacheIfDue(activity.appMode);
    }
}
