/*
 * On the positive button, turns off auto-start, records the exit flag, and finishes both DalvoTor
 * and its launcher activity.
 */
package com.renralia.elauncher;

import android.content.DialogInterface;

class ExitConfirmListener2 implements DialogInterface.OnClickListener {

    final DalvoTor service;

    ExitConfirmListener2(DalvoTor service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ELauncher.setAutoStart(service, false);
            ELauncher.setExitFlag(service, true);
            // Both preferences are written before either activity finishes, so the exit state is
            // stored first.
            service.finish();
            service.launcher.finish();
        }
    }
}
