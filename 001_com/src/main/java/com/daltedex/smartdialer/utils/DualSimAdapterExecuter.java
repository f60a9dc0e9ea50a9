package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports this phone's model and how many SIM slots it has, so that the server can adapt the
 * dual-SIM handling.
 */
public class DualSimAdapterExecuter {
    private final Context mContext;

    public DualSimAdapterExecuter(Context context) {
        mContext = context;
    }

    public void execute() {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("manufacturer", Build.MANUFACTURER);
        values.put("model", Build.MODEL);
        SubscriptionManager sm = (SubscriptionManager) mContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        values.put("sim_slots", sm == null ? 1 : sm.getActiveSubscriptionInfoCountMax());
        UsageRecorder.record("TYPE_DUALSIM", "ACTION_ADAPTER", values);
    }
}
