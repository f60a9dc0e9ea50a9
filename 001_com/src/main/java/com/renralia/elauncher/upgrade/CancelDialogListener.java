/*
 * Dismisses a cancelled dialog and, when the manager holds a check task, cancels it by calling
 * cancel(true).
 */
package com.renralia.elauncher.upgrade;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
	
	final UpdateManager manager;
	
	CancelDialogListener(UpdateManager manager){
		this.manager = manager;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		if(manager.checkTask != null){
			manager.checkTask.cancel(true);
		}
		
	}
	
}
