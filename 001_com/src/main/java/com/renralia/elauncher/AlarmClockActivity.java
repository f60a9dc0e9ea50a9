/*
 * Serves only to prompt for a text-to-speech engine. When none is installed, it shows a download
 * dialog whose dismissal finishes the activity; otherwise it finishes at once.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.PopupWindow;

import com.renralia.elauncher.utils.LauncherUtilities;

public class AlarmClockActivity extends Activity implements PopupWindow.OnDismissListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (!LauncherUtilities.isTtsInstalled(
				getApplicationContext())) {
			// Starts a fresh instance of this activity in a new task before showing the dialog on
			// the current one; each instance runs the same check.
			Intent intent = new Intent(this,AlarmClockActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			LauncherUtilities.showTtsDownloadDialogOnDismiss(this, this);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
		// Back is consumed here and finishes the activity directly instead of using the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			consumed = true;
			break;
		}
		return consumed ? true : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDismiss() {
		finish();
	}
}
