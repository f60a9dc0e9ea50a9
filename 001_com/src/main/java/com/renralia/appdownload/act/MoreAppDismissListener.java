/*
 * Dialog button handler for MoreAppACT that only dismisses the dialog, whichever button was
 * pressed, and leaves download state unchanged.
 */
package com.renralia.appdownload.act;

import android.content.DialogInterface;

class MoreAppDismissListener implements DialogInterface.OnClickListener {
	
    final MoreAppACT activity;
	
    MoreAppDismissListener(MoreAppACT act){
		activity=act;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which){
    	
    	dialog.dismiss();
    
    }
}
