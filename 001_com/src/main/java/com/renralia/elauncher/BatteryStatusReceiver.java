/*
 * Closes the low-battery activity as soon as a battery broadcast reports charging. Any other
 * status, or a missing status extra (read as unknown), leaves it open.
 */
package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryStatusReceiver extends BroadcastReceiver {

  final LowBatteryActivity activity;

  BatteryStatusReceiver(LowBatteryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    int status = intent.getIntExtra(
      BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
      activity.finish();
    }
  }
}
