/*
 * Collects tracking parameters for one event and passes user-behavior records to UsageRecorder. An
 * instance seeds a map with app, version, channel, network and id values plus a random uuid.
 * addParam, and the live map from getTrackingInfo, extend that map, and getTrackingId serializes
 * it to JSON. The static trackUserBehavior path parses text or takes a map, tags it with the
 * action index, and records it only when network access is enabled or background tasks are forced
 * open.
 */
package com.daltedex.phoneservice.tracking;

import android.text.TextUtils;

import com.daltedex.phoneservice.ITracking;
import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.utils.JsonHelper;
import com.daltedex.phoneservice.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.usage.UsageRecorder;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracking implements ITracking {
    private Map<String, Object> mParams;

    public Tracking(String id) {
        // Hashtable rejects null values, so each getter below must return non-null or the
        // constructor throws NullPointerException.
        mParams = new Hashtable<String, Object>();
        mParams.put("app", PhoneService.getServiceAssist().getAppName());
        mParams.put("version", PhoneService.getServiceAssist().getAppVersion());
        mParams.put("channel", PhoneService.getServiceAssist().getChannelCode());
        mParams.put("recommend", PhoneService.getServiceAssist().getRecommendChannel());
        mParams.put("net", NetworkUtil.getNetName());
        mParams.put("id", id);
        // A fresh random uuid per instance tells apart two Tracking objects built with the same
        // id.
        mParams.put("uuid", UUID.randomUUID().toString());
    }

    public static void trackUserBehavior(String info, int index) {
        try {
            // Empty text, malformed JSON and an empty JSON object are all dropped without
            // recording; parse errors are printed only in debug builds.
            if (TextUtils.isEmpty(info)) return;
            JSONObject json = new JSONObject(info);
            if (JsonHelper.isEmptyObject(json)) return;
            trackUserBehavior(JsonHelper.toMap(json), index);
        } catch (JSONException e) {
            if (TLog.DBG)
                e.printStackTrace();
        }
    }

    public static void trackUserBehavior(Map<String, Object> info, int index) {
        // Writes into the caller's map, so the map passed in gains an "act" entry holding the
        // index.
        info.put("act", index);
        if (TLog.DBG)
            TLog.i("Tracking", "info: " + info.toString());
        if (PhoneService.getServiceAssist().enableNetworkAccess()
                || PhoneService.getServiceAssist().isBackgroundTaskForceOpen()) {
            UsageRecorder.record("phone_service_usage",
                    "phone_service_usage_tracking", info);
        }
    }

    public void appendToChain(Tracking tracking) {
    }

    public void appendToChildren(Tracking tracking) {
    }

    public void addParam(String key, Object value) {
        mParams.put(key, value);
    }

    public Map<String, Object> getTrackingInfo() {
        // Returns the field itself, so changes made by the caller show up in later getTrackingId
        // output.
        return mParams;
    }

    @Override
    public String getTrackingId() {
        if (!mParams.isEmpty())
            return new JSONObject(mParams).toString();
        return null;
    }
}
