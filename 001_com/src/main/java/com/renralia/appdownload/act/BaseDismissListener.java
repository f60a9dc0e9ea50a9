/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, and changes
 * no download or list state.
 */
package com.renralia.appdownload.act;

import android.content.DialogInterface;

class BaseDismissListener implements DialogInterface.OnClickListener {
	
	final BaseACT activity;
	
	BaseDismissListener(BaseACT act){
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	
    	dialog.dismiss();
    	
    }
}
