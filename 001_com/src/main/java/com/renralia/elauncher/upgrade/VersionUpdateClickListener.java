/*
 * Acts on the answer to an update prompt. On the positive button it downloads the version only
 * when Wi-Fi is connected; otherwise it shows the manager's Wi-Fi warning for the same version.
 * Any other button counts as declining.
 */
package com.renralia.elauncher.upgrade;

import android.content.DialogInterface;

import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;

class VersionUpdateClickListener implements
		DialogInterface.OnClickListener {

	final UpdateManager manager;
	
	final UpdateManager.VersionContent content;
	
	VersionUpdateClickListener(UpdateManager manager,UpdateManager.VersionContent content){
		this.manager = manager;
		this.content = content;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (whichButton == DialogInterface.BUTTON_POSITIVE) {
			boolean isWifiConnected = UpdateManager.isWifiConnected(manager.context);
			if (isWifiConnected) {
				// The "timeweek" time is stored only when a download actually starts, not when the
				// Wi-Fi warning is shown instead.
				manager.downloadPackage(content);
				//记录本次升级提醒的时间
				PrefsUtils.setLong(manager.context, "timeweek", System.currentTimeMillis());
			} else {
				manager.showWifiWarningDialog(content);
			}
		} else {
			// A decline is stored under "timeweek_qidong" only when the manager's mode is 1. In
			// other modes, declining stores nothing.
			if (manager.mode == 1) {
				//启动检查时取消升级，记录取消的时间
				PrefsUtils.setLong(manager.context, "timeweek_qidong", System.currentTimeMillis());
			}
		}
	}

}
