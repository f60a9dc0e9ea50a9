/*
 * Dialog click listener: the positive button clears the restore flag, sets the exit flag and
 * finishes both the exit activity and its launcher; any other button only finishes the exit
 * activity.
 */
package com.renralia.elauncher;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {

    final ExitLauncher launcher;

    ExitConfirmListener(ExitLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            ELauncher.setRestoreFlag(launcher.getApplicationContext(), false);
            ELauncher.setExitFlag(launcher.getApplicationContext(), true);
            launcher.finish();
            launcher.launcher.finish();
        } else {
            launcher.finish();
        }
    }

}
