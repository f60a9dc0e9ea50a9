/*
 * A long press in MoreAppACT's list cancels the item's download through onCancel when one is
 * running.
 */
package com.renralia.appdownload.act;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.appdownload.view.AppItem;

class MoreAppItemLongClickListener implements AdapterView.OnItemLongClickListener  {

    final MoreAppACT activity;
    
    MoreAppItemLongClickListener(MoreAppACT act){
    	
    	activity = act;
    }
    
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
		
		// Presses with no view, or made outside touch mode, are ignored.
		if ((view == null) || (!view.isInTouchMode()))
            return false;
        AppItem app = (AppItem) parent.getItemAtPosition(position);
        // Both branches return false, so the press is never reported as consumed.
        if ((app.isDownloading)) {
            activity.onCancel(app, position);
            return false;
        } else
            return false;
	}
	
}
