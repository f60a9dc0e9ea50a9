/*
 * Album-change callback that logs the event and posts a DataChangedRunnable onto the shared app
 * handler. The refresh work then runs on that handler's thread, not on whichever thread reported
 * the change.
 */
package com.renralia.elauncher.gallery.ui;

import android.util.Log;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.callback.Action;

class DataChangeListener implements Action {
	final FlipViewActivity activity;

	DataChangeListener(FlipViewActivity activity){
		this.activity = activity;
	}

    @Override
    public void execute() {
        activity.logger.debug("onDataChanged");
        Log.i("jianyigallery", "onDataChanged--GridActivity");
        AppContext.getHandler().post(new DataChangedRunnable(this));
    }
}
