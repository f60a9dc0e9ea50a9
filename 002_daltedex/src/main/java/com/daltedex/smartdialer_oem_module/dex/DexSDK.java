package com.daltedex.smartdialer_oem_module.dex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.daltedex.phoneservice.CTUrl;
import com.daltedex.phoneservice.CTWebView;
import com.daltedex.phoneservice.ICTWebViewListener;
import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.netservice.NetServiceManager;
import com.daltedex.phoneservice.netservice.PostProcesser;
import com.daltedex.phoneservice.webview.LocalStorage;
import com.daltedex.smartdialer.communication.IAIDLCallback;
import com.daltedex.smartdialer.communication.ICallLogData;
import com.daltedex.smartdialer.communication.ICallerIdDetail;
import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.communication.IJavascriptCallback;
import com.daltedex.smartdialer.communication.ILocationInfo;
import com.daltedex.smartdialer.communication.INavigateCallback;
import com.daltedex.smartdialer.dex.utils.PrefUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * The caller-ID core as the app loads it: ICoreLoader over the phone service, its assist and the
 * core's settings store ("core_pref" with the default table of dex.utils.PrefUtil).
 */
public class DexSDK implements ICoreLoader {
    private static final String TAG = "DexSDK";
    private static final String ACTION_POST_NETSERVICE = "com.daltedex.phoneservice.post_netservice";

    private Context mContext;
    private PhoneService mService;
    private PhoneServiceAssist mAssist;
    private IAIDLCallback mAIDLCallback;
    private BroadcastReceiver mReceiver;

    public boolean initialize(Context ctx, String dataPath) {
        try {
            mContext = ctx;
            PrefUtil.initialize(ctx);
            mAssist = new PhoneServiceAssist(ctx);
            mService = new PhoneService();
            mService.initialize(mAssist);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "core initialize failed", e);
            return false;
        }
    }

    public void deinitialize() {
        if (mService != null) mService.deinitialize();
        mService = null;
        PrefUtil.deinitialize();
    }

    public String getChannelCode() {
        return mAssist.getChannelCode();
    }

    public void setKey(String key, String value) {
        PrefUtil.setKey(key, value);
    }

    public void setKey(String key, long value) {
        PrefUtil.setKey(key, value);
    }

    public void setKey(String key, int value) {
        PrefUtil.setKey(key, value);
    }

    public void setKey(String key, boolean value) {
        PrefUtil.setKey(key, value);
    }

    public String getKeyString(String key) {
        Object def = PrefUtil.getDefaultValue(key);
        return PrefUtil.getKeyString(key, def instanceof String ? (String) def : "");
    }

    public long getKeyLong(String key) {
        Object def = PrefUtil.getDefaultValue(key);
        return PrefUtil.getKeyLong(key, def instanceof Number ? ((Number) def).longValue() : 0L);
    }

    public int getKeyInt(String key) {
        Object def = PrefUtil.getDefaultValue(key);
        return PrefUtil.getKeyInt(key, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public boolean getKeyBoolean(String key) {
        Object def = PrefUtil.getDefaultValue(key);
        return PrefUtil.getKeyBoolean(key, def instanceof Boolean && (Boolean) def);
    }

    public String getKeyCookie() {
        return com.daltedex.phoneservice.utils.PrefUtil.getKeyString("phone_service_cookie", "");
    }

    public String getKeyGPS() {
        return storageGetItem("native_param_location");
    }

    public void setDefaultValue(String key, String value) {
        PrefUtil.setDefaultValue(key, value);
    }

    public void setDefaultValue(String key, long value) {
        PrefUtil.setDefaultValue(key, value);
    }

    public void setDefaultValue(String key, int value) {
        PrefUtil.setDefaultValue(key, value);
    }

    public void setDefaultValue(String key, boolean value) {
        PrefUtil.setDefaultValue(key, value);
    }

    public String getCustomizedTitle(String originalTitle) {
        return originalTitle;
    }

    public void storageSetItem(String key, String value) {
        if (LocalStorage.getInst() != null) LocalStorage.getInst().put(key, value);
    }

    public String storageGetItem(String key) {
        return LocalStorage.getInst() == null ? null : LocalStorage.getInst().get(key);
    }

    public void trackUserBehavior(String info, int amount) {
        mService.trackUserBehavior(info, amount);
    }

    public boolean uploadCalllog(List<ICallLogData> list) {
        return mService.uploadCalllog(list);
    }

    public boolean uploadCalllog(String phoneNumber, String name, String type, String mark, String extra,
                                 long date, long duration, long ugcId, boolean fromMajor, boolean ugcSynced) {
        return mService.uploadCalllog(phoneNumber, name, type, mark, extra, date, duration, ugcId, fromMajor,
                ugcSynced);
    }

    public JSONObject queryGrade(String phoneNumber, JSONObject phoneNumberGrade) {
        return mService.queryGrade(phoneNumber, phoneNumberGrade);
    }

    public ILocationInfo getLatestLocationInfo() {
        return mService.getLatestLocationInfo();
    }

    public void locate() {
        mService.locate();
    }

    /** Posts the requests that waited for the server when the app asks for a command round. */
    public void registerPhoneServiceReceiver() {
        if (mReceiver != null) return;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new Thread() {
                    @Override
                    public void run() {
                        PostProcesser.postAll(new NetServiceManager());
                    }
                }.start();
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_POST_NETSERVICE));
    }

    public void unregisterPhoneServiceReceiver() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * The app reports a message it classed wrongly; the core reports it with its sender and the
     * app's third field (the message centre) as the correct sender.
     */
    public void reportFaultySMS(String messageBody, String messageOriginatingAddress, String error) {
        mService.reportFaultySMS(messageOriginatingAddress, error, messageBody, null);
    }

    public ICallerIdDetail[] queryCallerId(String[] phoneNumbers, boolean isRealTime) {
        return mService.queryCallerId(phoneNumbers, isRealTime);
    }

    public void markCallerName(String phoneNumber, String name) {
        mService.markCallerName(phoneNumber, name);
    }

    public void markCallerClassify(String phoneNumber, String value) {
        mService.markCallerClassify(phoneNumber, value);
    }

    public void unMarkCaller(String phoneNumber) {
        mService.unMarkCaller(phoneNumber);
    }

    public void activate() {
        mService.activate("new");
    }

    public boolean ugcSurveyResult(String number, String surveyItem, String surveyResult, boolean fillInComment) {
        return mService.ugcSurveyResult(number, surveyItem, surveyResult, fillInComment);
    }

    public void setAIDLCallback(IAIDLCallback aidlCallback) {
        mAIDLCallback = aidlCallback;
    }

    public void setNavigateCallback(INavigateCallback navigateCallback) {
        mAssist.setNavigateCallback(navigateCallback);
    }

    public void setJavascriptCallback(IJavascriptCallback javascriptCallback) {
        mAssist.setJavascriptCallback(javascriptCallback);
    }

    public CTUrl createCTUrl(String url) {
        return new CTUrl(url);
    }

    public CTWebView createCTWebView(Activity activity, View parent, int flags, ICTWebViewListener listener,
                                     boolean isSettingsPage) {
        return mService.createCTWebView(activity, parent, flags, listener);
    }

    public void destroyCTWebView(CTWebView webView) {
        mService.destroyCTWebView(webView);
    }
}
