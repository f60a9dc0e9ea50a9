package com.renralia.elauncher;

import android.content.DialogInterface;

/**
 * The "got it" button of the more-apps hint; the hint is shown once (SelectAppActivity stores that),
 * so the button only closes it, which MessageDialog does itself.
 */
class KnowListener implements DialogInterface.OnClickListener {

    final SelectAppActivity activity;

    KnowListener(SelectAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
