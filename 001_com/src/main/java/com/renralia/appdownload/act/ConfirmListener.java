/*
 * Starts the download for the stored item and position when the dialog's positive button is
 * pressed.
 */
package com.renralia.appdownload.act;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener{

	final BaseACT activity;
	final com.renralia.appdownload.view.AppItem item;
	final int  position;
	
	ConfirmListener(BaseACT act,com.renralia.appdownload.view.AppItem app,int pos){
		activity=act;
		item=app;
		position=pos;
	}
	 @Override
	 public void onClick(DialogInterface dialog, int which){
	        // -1 is DialogInterface.BUTTON_POSITIVE; every other button does nothing here.
	        if (which == -1) {     
	            activity.startDownload(true,item,position);
	        }
	    }
}
