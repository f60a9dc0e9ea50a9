/*
 * Runnable posted by DataChangeListener that turns on the refresh spinner and hides the empty
 * view, then copies the helper images and rebuilds the list on the owning activity, in that order.
 */
package com.renralia.elauncher.gallery.ui;

import android.util.Log;
import android.view.View;

class DataChangedRunnable implements Runnable{
	final DataChangeListener listener;

	DataChangedRunnable(DataChangeListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.refresher.setRefreshing(true);
		listener.activity.emptyView.setVisibility(View.GONE);
		Log.i("jianyigallery", "onDataChanged--Thread.xingle");
		listener.activity.copyHelperImages();
		listener.activity.updateList();
	}
}
