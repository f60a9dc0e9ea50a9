package com.renralia.elauncher.salf_liuliang.service;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.MainActivity;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.SimUtils;
import com.renralia.elauncher.salf_liuliang.store.SmsSender;

import java.util.TimerTask;

/**
 * Timer task that checks every minute whether the carrier usage query is due.
 */
class ShutdownCheckTask extends TimerTask {
    final MyService service;

    ShutdownCheckTask(MyService baseService) {
        service = baseService;
    }

    @Override
    public void run() {
        // A change requires a non-empty serial that differs from "sim_cd".
        boolean simChanged = SimUtils.getTelephonyManager(service.getApplicationContext()).getSimSerialNumber() != null
                && !SimUtils.getTelephonyManager(service.getApplicationContext()).getSimSerialNumber().equals("")
                && !SimUtils.getTelephonyManager(service.getApplicationContext()).getSimSerialNumber()
                .equals(PrefsUtils.getString(service.getApplicationContext(), Constants.SIM_CARD));

        if (simChanged) {
            // SIM card swapped - reset all traffic and first-SMS flag
            MainActivity.firstSmsSent = false;
            PrefsUtils.setInt(service.getApplicationContext(), Constants.TOTAL_TRAFFIC, 0);
            PrefsUtils.setString(service.getApplicationContext(), Constants.NUMBER_LOCATION, "");
            PrefsUtils.setInt(service.getApplicationContext(), Constants.NOW_USED_TRAFFIC, 0);
            PrefsUtils.setFloat(service.getApplicationContext(), Constants.USED_TRAFFIC, 0);
        } else if (service.isShutdownTime()) {
            // Time to send the carrier usage queries
            SmsSender.sendSmsForCarrier(service.getApplicationContext());
            PrefsUtils.setInt(service.getApplicationContext(), Constants.SHUT_HOUR, 0);
            PrefsUtils.setInt(service.getApplicationContext(), Constants.SHUT_MINUTE, 0);
        }
    }
}
