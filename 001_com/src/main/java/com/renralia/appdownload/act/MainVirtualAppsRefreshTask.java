/*
 * Runnable that, when run, gets the VirtualCellManager singleton, logs its alarm gap and starts
 * caching for the main activity's sourceId if caching is due.
 */
package com.renralia.appdownload.act;

import com.renralia.appdownload.virtual.VirtualCellManager;

class MainVirtualAppsRefreshTask implements Runnable {
	final MainAct activity;
	
	MainVirtualAppsRefreshTask(MainAct act){
		this.activity=act;
	}

	@Override
	public void run() {
		VirtualCellManager manager = VirtualCellManager.getInstance(activity.getApplicationContext());
        manager.logAlarmGap();
        manager.startCacheIfDue(activity.sourceId);
    }
}
