package com.daltedex.smartdialer.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Runs the background round (data sends, updates, clean-ups) on each
 * "com.daltedex.smartdialer_oem_module.AUTO_UPDATE" broadcast, off the main thread.
 */
public class AutoUpdateListener extends BroadcastReceiver {
    public static boolean DEBUG_MODE = false;
    private static final long DAY = 24L * 60 * 60 * 1000;

    Context mContext;
    final String mDataPath;
    final ICoreLoader mCoreLoader;
    int useIntervals;

    public AutoUpdateListener(String dataPath, ICoreLoader coreLoader) {
        mDataPath = dataPath;
        mCoreLoader = coreLoader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        new Thread(new AutoUpdateListenerTask(this)).start();
    }

    /**
     * Background work is allowed once the app has been in use for the quiet days: on Wi-Fi after
     * initial_quiet_days, on any network after initial_mobile_quiet_days (unless
     * bgtask_onlywifi).
     */
    void checkAndAllowBgTask() {
        if (PrefUtil.getKeyBoolean("bgtask_force_open")) return;
        long first = PrefUtil.getKeyLong("first_use_time");
        if (first <= 0) {
            PrefUtil.setKey("first_use_time", System.currentTimeMillis());
            return;
        }
        long days = (System.currentTimeMillis() - first) / DAY;
        boolean allow = NetworkUtil.isWifi() ? days >= PrefUtil.getKeyInt("initial_quiet_days")
                : !PrefUtil.getKeyBoolean("bgtask_onlywifi") && days >= PrefUtil.getKeyInt("initial_mobile_quiet_days");
        if (allow) PrefUtil.setKey("bgtask_force_open", true);
    }
}
