package com.renralia.elauncher.salf_liuliang.service;

import com.renralia.elauncher.log.Logger;
import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.SimUtils;

import java.util.TimerTask;

/**
 * Timer task, rescheduled every second, that checks for SIM changes,
 * measures mobile data usage, and updates stored usage values.
 */
class UsageCheckTask extends TimerTask {
    /**
     * Runs once and then reschedules itself, giving roughly one run per second plus run time.
     */
    final MyService service;

    UsageCheckTask(MyService baseService) {
        service = baseService;
    }

    @Override
    public void run() {
        String simSerial = SimUtils.getTelephonyManager(service.getApplicationContext()).getSimSerialNumber();
        boolean simChanged;
        // A missing or empty SIM serial counts as unchanged.
        if (simSerial != null
                && !simSerial.equals("")) {
            Logger.log("simcd_service", "卡啊"
                    + SimUtils.getTelephonyManager(service.getApplicationContext()).getSimSerialNumber());
            simChanged = !SimUtils.getTelephonyManager(service.getApplicationContext()).getSimSerialNumber()
                    .equals(PrefsUtils.getString(service.getApplicationContext(), Constants.SIM_CARD));
        } else {
            simChanged = false;
        }

        // "sim_cd" is not updated here.
        if (simChanged) {
            // New SIM card detected - reset all traffic data
            PrefsUtils.setString(service.getApplicationContext(), Constants.NUMBER_LOCATION, "");
            PrefsUtils.setInt(service.getApplicationContext(), Constants.NOW_USED_TRAFFIC, 0);
            PrefsUtils.setInt(service.getApplicationContext(), Constants.TOTAL_TRAFFIC, 0);
            PrefsUtils.setFloat(service.getApplicationContext(), Constants.USED_TRAFFIC, 0);
        } else {
            // Calculate delta traffic since last check
            int currentTraffic = (int) service.getMobileTrafficMb();
            int lastTraffic = PrefsUtils.getInt(service.getApplicationContext(), Constants.NOW_USED_TRAFFIC);
            service.trafficDelta = currentTraffic - lastTraffic;
            PrefsUtils.setInt(service.getApplicationContext(), Constants.NOW_USED_TRAFFIC, currentTraffic);

            // Update cumulative used traffic
            float usedLiuLiang = PrefsUtils.getFloat(service.getApplicationContext(), Constants.USED_TRAFFIC);
            usedLiuLiang += service.trafficDelta;
            // Holds only the latest interval's delta, not a running total.
            PrefsUtils.setInt(service.getApplicationContext(), Constants.HALF_HOUR_TRAFFIC, service.trafficDelta);

            int totalLiuLiang = PrefsUtils.getInt(service.getApplicationContext(), Constants.TOTAL_TRAFFIC);
            float usageRate = 0;

            // Used is only stored when a total is known, and it is capped at that total. For
            // example, with a total of 500, 498 used plus a delta of 5 stores 500, while the rate
            // uses the uncapped 503.
            if (totalLiuLiang > 0) {
                if (usedLiuLiang > totalLiuLiang) {
                    // Cap used traffic at total allowance
                    PrefsUtils.setFloat(service.getApplicationContext(), Constants.USED_TRAFFIC, (float) totalLiuLiang);
                } else {
                    PrefsUtils.setFloat(service.getApplicationContext(), Constants.USED_TRAFFIC, usedLiuLiang);
                }
                usageRate = usedLiuLiang / totalLiuLiang;
            }

            // Above 95% usage, prompt to disable data
            if (usageRate > 0.95) {
                service.promptDisableData();
            } else if (usageRate <= 0.95) {
                PrefsUtils.setBoolean(service.getApplicationContext(), Constants.NO_TRAFFIC, false);
                PrefsUtils.setBoolean(service.getApplicationContext(), Constants.CONTINUE_TRAFFIC, false);
            }
        }

        // Reschedule the next check
        service.scheduleInitialCheck();
    }
}
