/*
 * A long press on a grid item asks the activity to cancel that item's download when one is in
 * progress.
 */
package com.renralia.appdownload.act;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.appdownload.view.AppItem;

class BaseItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BaseACT activity;
	
	BaseItemLongClickListener(BaseACT act){
		activity=act;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Presses with no view, or made outside touch mode, are ignored.
		if (view == null || !view.isInTouchMode())
			return false;

		AppItem app = (AppItem) parent.getItemAtPosition(position);

		if (app.isDownloading) {

			activity.onCancel(app, position);
		}
		// Returns false in every case, so the press is never reported as consumed.
		return false;
	}

}
