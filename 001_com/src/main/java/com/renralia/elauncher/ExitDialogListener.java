package com.renralia.elauncher;

import android.content.DialogInterface;

/**
 * Confirms leaving the launcher from its menu: turns off auto-start, sets the exit flag and
 * closes the launcher.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
    final ELauncher launcher;

    ExitDialogListener(ELauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ELauncher.setAutoStart(launcher, false);
            ELauncher.setExitFlag(launcher, true);
            launcher.finish();
        }
    }
}
