/*
 * Handles two broadcasts: the repeating check alarm and the notice that a newer app version was
 * found. On the check action it continues only when at least a day has passed since the last
 * successful check stored in "about". It then starts checks for the app and for DbUpdateManager,
 * with itself as the background listener, so neither shows dialogs. The completion action is
 * passed to the launcher model through the application singleton.
 */
package com.renralia.elauncher.upgrade;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.renralia.elauncher.ELauncherApplication;
import com.renralia.weather.update.DbUpdateManager;

public class UpgradeReceiver extends BroadcastReceiver implements UpdateManager.UpdateListener {
  public static final String ACTION_CHECK_VERSION = "com.renralia.haolauncher.checkversion";
  public static final String ACTION_CHECK_VERSION_COMPLETE = "com.renralia.haolauncher.checkversion.complete";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("update", intent.getAction());
    if (ACTION_CHECK_VERSION.equals(intent.getAction())) {
      // A missing time reads as 0, so the first run always checks.
      long time = context.getSharedPreferences("about", Context.MODE_PRIVATE).getLong(UpdateManager.KEY_VERSION_UPDATE_TIME, 0);
      long interval = System.currentTimeMillis() - time;
      Log.i("update", "interval:" + interval / 1000 + "s");
      if (interval >= UpdateManager.ONE_DAY_MILLIS) {
        UpdateManager manager = new UpdateManager(context);
        // Set before startCheck. Since isBackground is true, initDownloadState is skipped.
        manager.setUpdateListener(this);
        manager.setSoftwareCode("2222");
        manager.setSoftwareId(2);
        manager.startCheck(false);

        DbUpdateManager dbManager = new DbUpdateManager(context);
        dbManager.setSoftwareCode("222202");
        dbManager.setSoftwareId(8);
        dbManager.setUpdateListener(this);
        dbManager.startCheck(false);
      }
    } else if (ACTION_CHECK_VERSION_COMPLETE.equals(intent.getAction())) {
      ELauncherApplication.eLauncherApp.launcherModel.onUpdateComplete(context, true);
    }
  }

  @Override
  public void onUpdateChecked(UpdateManager.VersionContent content) {

  }

  @Override
  public void onDownloadStateChanged(Boolean state, CharSequence message) {

  }

  /**
   * Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so repeated
   * calls replace the alarm instead of adding more. The alarm first fires immediately, then every
   * 24 hours, and ELAPSED_REALTIME does not wake a sleeping device.
   */
  public static void scheduleUpdateCheck(Context context) {
    Intent intent = new Intent(context.getApplicationContext(), UpgradeReceiver.class);
    intent.setAction(ACTION_CHECK_VERSION);
    PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), UpdateManager.ONE_DAY_MILLIS, sender);
  }

  /**
   * Always true, so UpdateManager passes results to the empty onUpdateChecked and shows nothing.
   */
  @Override
  public boolean isBackground() {
    return true;
  }
}
