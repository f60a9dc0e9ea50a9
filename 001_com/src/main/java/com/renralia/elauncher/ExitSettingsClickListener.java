/*
 * Runs the exit sequence from the settings screen. On the positive button it clears auto-start and
 * sets the exit flag. It then broadcasts finish_activity and finishes the settings and launcher
 * activities.
 */
package com.renralia.elauncher;

import android.content.DialogInterface;
import android.content.Intent;

class ExitSettingsClickListener implements DialogInterface.OnClickListener {

	final LauncherSubSettings settings;

	ExitSettingsClickListener(LauncherSubSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			ELauncher.setAutoStart(settings, false);
			ELauncher.setExitFlag(settings, true);
			// Any FinishActivityReceiver listening for this action finishes the DalvoTor it holds.
			settings.sendBroadcast(new Intent("finish_activity"));
			settings.finish();
			settings.launcher.finish();
		}
	}
}
