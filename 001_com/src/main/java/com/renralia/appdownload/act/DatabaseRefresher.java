/*
 * Runnable that takes the shared VirtualCellManager, calls logAlarmGap on it, then startCacheIfDue
 * with the activity's current sourceId.
 */
package com.renralia.appdownload.act;

import com.renralia.appdownload.virtual.VirtualCellManager;

class DatabaseRefresher implements Runnable {

    final AppsACT mAct;

    DatabaseRefresher(AppsACT act) {
        mAct = act;
    }

    @Override
    public void run() {
        VirtualCellManager db = VirtualCellManager.getInstance(mAct.getApplicationContext());
        db.logAlarmGap();
        db.startCacheIfDue(mAct.sourceId);

    }
}
