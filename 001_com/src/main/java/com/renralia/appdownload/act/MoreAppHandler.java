/*
 * Main handler of MoreAppACT: codes 100 to 103 push apps into the adapter, 201 dismisses the
 * loading dialog, and 202 dismisses it if it is showing and posts a network-failure toast.
 */
package com.renralia.appdownload.act;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MoreAppHandler extends Handler{
	final MoreAppACT activity;
	
	MoreAppHandler(MoreAppACT act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
        // Every message, 201 and 202 included, is ignored until both the adapter and apps exist.
        if ((activity.appAdapter != null) && (activity.apps != null))
            switch (msg.what) {
            case 100:
            case 101:
            case 102:
            case 103:
                Log.d("VirtualCellManager", "msg.what:" + msg.what);
                activity.appAdapter.updateApps(activity.apps);
                break;
            case 201:
            	activity.loadingDialog.dismiss();
                break;
            case 202:
                if (activity.loadingDialog.isShowing()) {
                	activity.loadingDialog.dismiss();
                	// The toast is delayed by 200 ms, after the dialog has been dismissed.
                	activity.uiHandler.postDelayed(new NetworkFailedToast(this), 200L);
                }
                break;
            }
    }
}
