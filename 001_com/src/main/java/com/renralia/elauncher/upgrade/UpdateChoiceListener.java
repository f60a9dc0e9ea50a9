/*
 * Handles a two-button choice about an update. The positive button starts downloading the given
 * version through the manager. The negative button opens WifiSettingActivity from the manager's
 * context. Any other button is ignored.
 */
package com.renralia.elauncher.upgrade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.renralia.elauncher.WifiSettingActivity;

class UpdateChoiceListener implements DialogInterface.OnClickListener {
	
	final UpdateManager manager;
	
	final UpdateManager.VersionContent content;
	
	UpdateChoiceListener(UpdateManager manager,UpdateManager.VersionContent content){
		this.manager = manager;
		this.content = content;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (whichButton == AlertDialog.BUTTON_POSITIVE) {
			manager.downloadPackage(content);			
		}else if(whichButton == AlertDialog.BUTTON_NEGATIVE) {
			Intent intent = new Intent(manager.context,WifiSettingActivity.class);
			manager.context.startActivity(intent);
		}
	}

}
