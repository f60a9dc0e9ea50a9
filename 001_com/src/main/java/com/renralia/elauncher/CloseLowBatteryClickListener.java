/*
 * Finishes the low-battery activity on a click, the manual counterpart to the charging broadcast
 * in BatteryStatusReceiver.
 */
package com.renralia.elauncher;

import android.view.View;

class CloseLowBatteryClickListener implements View.OnClickListener {

    final LowBatteryActivity activity;

    CloseLowBatteryClickListener(LowBatteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
