/*
 * Shows the short network_failed toast, reaching the activity's context through the MoreAppHandler
 * that posts this task after a 200 ms delay.
 */
package com.renralia.appdownload.act;

import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class NetworkFailedToast implements Runnable {
	
	final MoreAppHandler handler;
	
	NetworkFailedToast(MoreAppHandler aHandler){
		handler = aHandler;
	}
	
	@Override
	public void run() {
		ToastUtil.makeText(handler.activity.context , R.string.network_failed, Toast.LENGTH_SHORT)
				.show();
    }
}
