/*
 * Adapts this module to AbsPhoneServiceAssist by supplying the host Context, fixed app name,
 * version and provider-domain strings, the device line number, and switches read from PrefUtil
 * with built-in defaults. Two callbacks are held in fields that stay null until their setters run,
 * and the getters return whatever was last stored. loadCTWebView depends on that order: it
 * forwards to the navigate callback only after setNavigateCallback has supplied one.
 */
package com.daltedex.smartdialer_oem_module.dex;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.daltedex.phoneservice.AbsPhoneServiceAssist;
import com.daltedex.smartdialer.communication.IJavascriptCallback;
import com.daltedex.smartdialer.communication.INavigateCallback;
import com.daltedex.smartdialer.dex.utils.NetworkUtil;
import com.daltedex.smartdialer.dex.utils.PrefUtil;

public class PhoneServiceAssist extends AbsPhoneServiceAssist {
    public static final String KEY_UNIQUE_ACTIVATE_IDENTIFIER = "unique_activate_identifier";
    private IJavascriptCallback mJavascriptCallback;
    private INavigateCallback mNavigateCallback;
    private Context mContext;

    public PhoneServiceAssist(Context context) {
        mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getAppName() {
        return "daltedex.contactplus.android.oem";
    }

    @Override
    public String getAppVersion() {
        return "4800";
    }

    @Override
    public String getPhoneNumber() {
        // getSystemService can yield null, in which case an empty string is returned;
        // getLine1Number itself may also return null when the number is unknown.
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getLine1Number();
        } else {
            return "";
        }
    }

    @Override
    public String getChannelCode() {
        // getRecommendChannel reads the same CHANNEL_CODE key with the same default, so one stored
        // value drives both methods.
        return PrefUtil.getKeyString("CHANNEL_CODE", "OEM 000 000 000");
    }

    @Override
    public IJavascriptCallback getJavascriptCallback() {
        return mJavascriptCallback;
    }

    @Override
    public INavigateCallback getNavigateCallback() {
        return mNavigateCallback;
    }

    @Override
    public String getContentProviderDomain() {
        return "com.daltedex.phoneservice.webview";
    }

    @Override
    public void setJavascriptCallback(IJavascriptCallback callback) {
        mJavascriptCallback = callback;
    }

    @Override
    public void setNavigateCallback(INavigateCallback callback) {
        mNavigateCallback = callback;
    }

    @Override
    public void setSeattleCookie(String value) {

    }

    @Override
    public boolean enableDebugServer() {
        return PrefUtil.getKeyBoolean("ENABLE_DEBUG_SERVER", false);
    }

    @Override
    public boolean enableDebugLog() {
        return PrefUtil.getKeyBoolean("ENABLE_DEBUG_LOG", false);
    }

    @Override
    public boolean enableDebugLogAll() {
        return PrefUtil.getKeyBoolean("ENABLE_DEBUG_LOG_ALL", false);
    }

    @Override
    public String getTestServer() {
        return PrefUtil.getKeyString("TEST_SERVER", "127.0.0.1");
    }

    @Override
    public int getTestServerPort() {
        return PrefUtil.getKeyInt("TEST_SERVER_PORT", 8086);
    }

    @Override
    public boolean enableNetworkAccess() {
        // Both NetworkUtil and the ENABLE_COMMAND_SEND preference (default true) must allow
        // access; the same preference also gates isBackgroundTaskForceOpen.
        return NetworkUtil.enableNetworkAccess() && PrefUtil.getKeyBoolean("ENABLE_COMMAND_SEND", true);
    }

    @Override
    public boolean enablePermissionQuery() {
        return PrefUtil.getKeyBoolean("ENABLE_PERMISSION_QUERY", true);
    }

    @Override
    public boolean isBackgroundTaskForceOpen() {
        return NetworkUtil.isBackgroundTaskForceOpen() && PrefUtil.getKeyBoolean("ENABLE_COMMAND_SEND", true);
    }

    @Override
    public boolean isNetworkSetAccessible() {
        // Reads ENABLE_NETWORK_ACCESS, a different key from the ENABLE_COMMAND_SEND check in
        // enableNetworkAccess.
        return PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS", true);
    }

    @Override
    public String getRecommendChannel() {
        return PrefUtil.getKeyString("CHANNEL_CODE", "OEM 000 000 000");
    }


    @Override
    public boolean enableUDP() {
        // With defaults (ENABLE_UDP true, ENABLE_AES false) this returns true; storing ENABLE_AES
        // as true returns false whatever ENABLE_UDP holds.
        return PrefUtil.getKeyBoolean("ENABLE_UDP", true) && !PrefUtil.getKeyBoolean("ENABLE_AES", false);
    }

    @Override
    public void loadCTWebView(String packageName, String extraTypes, boolean token) {
        // Calls made before setNavigateCallback are dropped silently rather than failing.
        if (mNavigateCallback != null) {
            mNavigateCallback.loadUrl(packageName, extraTypes, token);
        }
    }

}
