/*
 * On the dialog's positive button (-1), starts the download at once on Wi-Fi, asks again through
 * showNetworkDialog on mobile data, and otherwise starts it anyway.
 */
package com.renralia.appdownload.act;

import android.content.DialogInterface;

import com.renralia.appdownload.c.AppUtils;

class InstallConfirmListener implements DialogInterface.OnClickListener {

	final BaseACT activity;
	final com.renralia.appdownload.view.AppItem item;
	final int  position;
	
	InstallConfirmListener(BaseACT act,com.renralia.appdownload.view.AppItem app,int pos){
		activity=act;
		item=app;
		position=pos;
	}
	
	 @Override
	 public void onClick(DialogInterface dialog, int which){
        if (which == -1) {        	
        	
        	if(AppUtils.isWifiConnected(activity.getApplicationContext())){
            	
        		activity.startDownload(true,item,position);
            }else if(AppUtils.isMobileConnected(activity.getApplicationContext())){
            	
            	activity.showNetworkDialog(item,position);
        	
            }else{
            	
            	activity.startDownload(true,item,position);
            }
        }
    }
	
}
