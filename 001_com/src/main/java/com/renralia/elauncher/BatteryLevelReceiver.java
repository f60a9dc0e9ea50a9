/*
 * Battery broadcast receiver that turns level reports into low-battery alerts and, for a bound
 * device, a request to UpLoadLocationService. It converts the raw reading to a percentage, then
 * branches on charging state. While not charging, it may start the service with "lowerbattery" and
 * shows LowBatteryActivity once per threshold, guarded by flags in the "battery_file" preferences.
 * While charging, it clears those threshold flags so the alerts can fire again later.
 * isNetworkConnected gates the service start and records the last wifi and mobile states.
 */
package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.renralia.elauncher.remotelocation.service.UpLoadLocationService;

class BatteryLevelReceiver extends BroadcastReceiver {

    final ELauncher launcher;

    /**
     * Last wifi and mobile states seen by isNetworkConnected, overwritten on each call; null when
     * the device reports no network of that type.
     */
    NetworkInfo.State wifiState = null;
    NetworkInfo.State mobileState = null;

    BatteryLevelReceiver(ELauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("batteryLevelReceiver", "batteryLevelReceiver:" + intent.getAction());
        // Level stays -1 when either extra is missing or the scale is zero, and -1 then counts as
        // 10 or below in every threshold test.
        int level = -1;
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (rawLevel >= 0 && scale > 0) {
            // Integer percentage: raw 45 on scale 200 gives 22, and raw 199 on scale 200 gives 99.
            level = (rawLevel * 100) / scale;
        }
        // Only BATTERY_STATUS_CHARGING counts as charging; full, discharging, not charging and
        // unknown all take this branch.
        if (BatteryManager.BATTERY_STATUS_CHARGING != intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN)) {
            SharedPreferences share = context.getSharedPreferences("bind_device_sucess",
                    Context.MODE_PRIVATE);
            boolean isBindSucess = share.getBoolean("bind_sucess", false);
            if (isBindSucess) {
                SharedPreferences setting = context.getSharedPreferences("battery_file",
                        Context.MODE_PRIVATE);
                boolean isUploadBattery = setting.getBoolean("isUploadBattery", false);
                if (!isUploadBattery) {
                    // At 20% or below the level is saved as battery_level, and the service starts
                    // only if wifi or mobile data is connected; nothing is retried here when
                    // offline.
                    if (level <= 20) {
                        SharedPreferences.Editor editor = setting.edit();
                        editor.putString("battery_level", String.valueOf(level));
                        editor.commit();
                        if (isNetworkConnected(context)) {
                            Intent intentService = new Intent();
                            intentService.setClass(context, UpLoadLocationService.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("str", "lowerbattery");
                            intentService.putExtras(bundle);
                            context.startService(intentService);
                        }
                    }
                } else {
                    // While isUploadBattery is set, no upload is attempted; the flag is cleared
                    // only once the level rises above 20.
                    if (level > 20) {
                        setting.edit().putBoolean("isUploadBattery", false).commit();
                    }
                }
            }
            SharedPreferences preferences = context.getSharedPreferences("battery_file",
                    Context.MODE_PRIVATE);
            boolean lowBattery10 = preferences.getBoolean("lowbattery_10", false);
            boolean lowBattery20 = preferences.getBoolean("lowbattery_20", false);
            // Two bands, each alerting once: 11 to 20 uses lowbattery_20 and 10 or below uses
            // lowbattery_10, so dropping from 15 to 8 shows the alert twice.
            if ((level <= 20) && (level > 10)) {
                if (!lowBattery20) {
                    SharedPreferences.Editor et = preferences.edit();
                    et.putBoolean("lowbattery_20", true);
                    et.putString("low_level", String.valueOf(level)).commit();
                    showLowBatteryAlert();
                }
            } else if (level <= 10) {
                if (!lowBattery10) {
                    SharedPreferences.Editor et = preferences.edit();
                    et.putBoolean("lowbattery_10", true);
                    et.putString("low_level", String.valueOf(level)).commit();
                    showLowBatteryAlert();
                }
            }
        } else {
            SharedPreferences settings = context.getSharedPreferences("battery_file",
                    Context.MODE_PRIVATE);
            boolean lowBattery10 = settings.getBoolean("lowbattery_10", false);
            boolean lowBattery20 = settings.getBoolean("lowbattery_20", false);
            boolean isUploadBattery = settings.getBoolean("isUploadBattery", false);
            // Any of the three flags set triggers clearing both threshold flags, re-arming the
            // alerts; isUploadBattery is left as it is.
            if (lowBattery10 || lowBattery20 || isUploadBattery) {
                SharedPreferences.Editor e = settings.edit();
                e.putBoolean("lowbattery_10", false);
                e.putBoolean("lowbattery_20", false).commit();
            }
        }

    }

    /**
     * Starts LowBatteryActivity from the launcher activity, not from the receiver's context.
     */
    private void showLowBatteryAlert() {
        Intent batteryAlert = new Intent(launcher, LowBatteryActivity.class);
        launcher.startActivity(batteryAlert);
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without wifi or mobile data return no NetworkInfo for that type
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobileState = mobileInfo != null ? mobileInfo.getState() : null;
        // True if wifi or mobile reports CONNECTED; a null state counts as not connected.
        return ((wifiState != null) && (NetworkInfo.State.CONNECTED == wifiState))
                || ((mobileState != null) && (NetworkInfo.State.CONNECTED == mobileState));
    }
}
