/*
 * Runnable that, when run, gets the VirtualCellManager singleton, logs its alarm gap and starts
 * caching for the recommendation activity's sourceId if caching is due.
 */
package com.renralia.appdownload.act;

import com.renralia.appdownload.virtual.VirtualCellManager;

class RecVirtualAppsRefreshTask implements Runnable {
	
	final RecACT activity;
	
	RecVirtualAppsRefreshTask(RecACT act){
		this.activity=act;
	}

	@Override
	public void run() {
		VirtualCellManager manager = VirtualCellManager.getInstance(activity.getApplicationContext());
        manager.logAlarmGap();
        manager.startCacheIfDue(activity.sourceId);
    }
}
