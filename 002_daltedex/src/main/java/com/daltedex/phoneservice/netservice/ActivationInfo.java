package com.daltedex.phoneservice.netservice;

import android.os.Build;

import com.daltedex.phoneservice.AbsPhoneServiceAssist;
import com.daltedex.phoneservice.PhoneService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the core tells the server when it activates: app, version, channel and device.
 */
public class ActivationInfo {

    /** Null before the core is initialized. */
    public static JSONObject getActivationInfo() {
        AbsPhoneServiceAssist assist = PhoneService.getServiceAssist();
        if (assist == null) return null;
        try {
            JSONObject info = new JSONObject();
            info.put("app_name", assist.getAppName());
            info.put("app_version", assist.getAppVersion());
            info.put("channel_code", assist.getChannelCode());
            info.put("recommend_channel", assist.getRecommendChannel());
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
