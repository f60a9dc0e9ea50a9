package com.renralia.elauncher;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Confirms the exit from the tools box or the more-apps screen: it turns off auto-start, sets the
 * exit flag and closes the screen and the launcher.
 */
class ExitConfirmListener3 implements DialogInterface.OnClickListener {

    final Activity screen;

    ExitConfirmListener3(Activity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ELauncher.setAutoStart(screen, false);
            ELauncher.setExitFlag(screen, true);
            screen.finish();
            if (ELauncherApplication.launcher != null) {
                ELauncherApplication.launcher.finish();
            }
        }
    }
}
