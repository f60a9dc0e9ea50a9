/*
 * On the positive button only, stores the current time under the "timeweek" preference and asks
 * the manager to install the file at its download path and name. Any other button does nothing.
 */
package com.renralia.elauncher.upgrade;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	
	final UpdateManager manager;
	
	DownloadConfirmListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if(whichButton == AlertDialog.BUTTON_POSITIVE){
			//记录本次升级提醒的时间
			PrefsUtils.setLong(manager.context, "timeweek", System.currentTimeMillis());
			manager.installApk(manager.getDownloadPath(),manager.getFileName());
		}
	}

}
