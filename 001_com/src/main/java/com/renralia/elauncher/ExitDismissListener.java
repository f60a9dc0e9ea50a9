/*
 * Finishes the exit activity whenever its popup window is dismissed, whatever caused the
 * dismissal.
 */
package com.renralia.elauncher;

import android.widget.PopupWindow;

class ExitDismissListener implements PopupWindow.OnDismissListener {

    final ExitLauncher launcher;

    ExitDismissListener(ExitLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onDismiss() {
        launcher.finish();
    }

}
