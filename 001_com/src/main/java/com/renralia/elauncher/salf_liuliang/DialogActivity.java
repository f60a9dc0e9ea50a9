/*
 * Shows a NoDataDialog over this activity and closes the activity when the dialog is gone on
 * resume, or when the handler gets message code 2.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class DialogActivity extends Activity {

	private NoDataDialog dialog;
	Activity activity;
	private Handler handler = new DialogHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		
		dialog = new NoDataDialog(this, handler);
		
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!dialog.isShowing()){
			finish();
		}
	}
}
