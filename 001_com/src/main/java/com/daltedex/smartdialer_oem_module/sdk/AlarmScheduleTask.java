/*
 * Schedules a repeating broadcast of the auto-update action through the system alarm service, at
 * the interval read from the CHECK_INTERVAL preference. The alarm manager and pending intent it
 * builds are written back onto the shared service object.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.PrefUtil;

class AlarmScheduleTask implements Runnable {
  final DalteDexPhoneService phoneService;

  AlarmScheduleTask(DalteDexPhoneService phoneService) {
    this.phoneService = phoneService;
  }


  @Override
  public void run() {
    long checkInterval = PrefUtil.getKeyLong("CHECK_INTERVAL");
    phoneService.mAlarmManager = (AlarmManager) phoneService.mContext.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent("com.daltedex.smartdialer_oem_module.AUTO_UPDATE");
    // Request code 0 and the fixed action select the same pending intent on every run, and
    // FLAG_UPDATE_CURRENT refreshes that intent rather than creating a second one.
    phoneService.mPendingIntent = PendingIntent.getBroadcast(phoneService.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    // RTC alarms do not wake the device. The first broadcast is due at once, and the system may
    // shift later ones to batch them.
    phoneService.mAlarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(),
            checkInterval, phoneService.mPendingIntent);
  }
}
