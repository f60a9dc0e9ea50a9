/*
 * Reads and changes runtime settings for the dialer core: country code, network access and SIM
 * operator, plus a guarded channel-code lookup. Most values go through the ICoreLoader passed in,
 * with PrefUtil for local preferences, and each method that uses the loader checks it for null
 * first. Turning network access on or off also records analytics and usage events. It also starts
 * or stops the PhoneassistClient worker, which is created lazily from the stored Context and data
 * path.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.phoneassist.PhoneassistClient;
import com.daltedex.smartdialer.sms.SmsManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

public class SettingsManager {

    private static final String TAG = "SettingsManager";
    /**
     * Only a Context whose package name equals this value may call getCNLC.
     */
    private static final String NATIVE_PACKAGE_NAME = "com.daltedex.smartdialer_oem_module";

    private Context mContext;
    private String mDataPath;
    private ICoreLoader mDexLoader;


    /**
     * All three arguments are stored as given; a null dexMgr is allowed and makes the
     * loader-backed getters return null or false and the setters skip their writes.
     */
    public SettingsManager(Context context, ICoreLoader dexMgr, String dataPath) {
        this.mContext = context;
        this.mDexLoader = dexMgr;
        this.mDataPath = dataPath;
    }

    public String getCNLC() {
        // Throws for a null context too, so the channel code is returned only when running inside
        // the package named by NATIVE_PACKAGE_NAME.
        if (mContext == null || !NATIVE_PACKAGE_NAME.equals(mContext.getPackageName())) {
            throw new IllegalStateException("illegal method call");
        }
        return PrefUtil.getKeyString("CHANNEL_CODE");
    }

    public String getCountryISO() {
        if (TLog.DBG)
            Log.e(TAG, "getCountryISO ");

        return mDexLoader != null ? mDexLoader.getKeyString("COUNTRY_ISO") : null;
    }

    public boolean isNetworkAccessible() {
        if (TLog.DBG)
            Log.e(TAG, "isNetworkAccessible: "
                    + (mDexLoader != null ? mDexLoader.getKeyBoolean("ENABLE_NETWORK_ACCESS") : null));

        // The analytics event is sent on every call; the usage record is added only when the
        // ENABLE_DATA_SEND preference is true.
        UmengDataCollect.onEvent(mContext, "ACTION_IS_NETWORK_ACCESSIBLE");
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> param = new HashMap<String, Object>();
            UsageRecorder.record("TYPE_API_USAGE",
                    "ACTION_IS_NETWORK_ACCESSIBLE", param);
        }
        // Defaults to false without a loader, so network access counts as off until a loader is
        // supplied.
        return mDexLoader != null ? mDexLoader.getKeyBoolean("ENABLE_NETWORK_ACCESS")
                : false;
    }

    public void setCountryISO(String iso) {
        if (TLog.DBG)
            Log.e(TAG, "setCountryISO: " + iso);

        if (mDexLoader != null) {
            final String oldISO = mDexLoader.getKeyString("COUNTRY_ISO");
            // iso must be non-null whenever a loader exists, since equals is called on it. Work is
            // done only on a change: setting "US" twice writes once and reloads once.
            if (!iso.equals(oldISO)) {
                mDexLoader.setKey("COUNTRY_ISO", iso);
                // Any country other than COUNTRY_ISO_CN clears the stored city_ex item; switching
                // to CN leaves it as is.
                if (!iso.equals(DalteDexPhoneService.COUNTRY_ISO_CN)) {
                    mDexLoader.storageSetItem("city_ex", "");
                }
                // The SMS model is reloaded only if SmsManager already exists; this method never
                // creates it.
                if (SmsManager.isInitialized())
                    SmsManager.getInstance().loadModel();
            }
        }
    }

    public void setNetworkAccessible(boolean accessible) {
        if (TLog.DBG)
            Log.e(TAG, "setNetworkAccessible: " + accessible);

        // record umeng event
        HashMap<String, String> umengEventParam = new HashMap<String, String>(1);
        umengEventParam.put("network_access", String.valueOf(accessible));
        UmengDataCollect.onEvent(mContext, "ACTION_SET_NETWORK_ACCESSIBLE", umengEventParam);

        // record usage
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("network_access", String.valueOf(accessible));
            UsageRecorder.record("TYPE_API_USAGE",
                    "ACTION_SET_NETWORK_ACCESSIBLE", param);
        }

        if (mDexLoader != null) {
            mDexLoader.setKey("ENABLE_NETWORK_ACCESS", accessible);
        }

        // Enabling resets the quiet-days preference to 0, activates the loader only when it has no
        // cookie yet, then locates and reports activation with the loader's channel code.
        if (accessible) {
            PrefUtil.setKey("phoneassist_initial_quiet_days", 0);
            if (mDexLoader != null) {
                if (TextUtils.isEmpty(mDexLoader.getKeyCookie())) {
                    mDexLoader.activate();
                }
                mDexLoader.locate();
                UmengDataCollect.onActivate(mContext, mDexLoader.getChannelCode());
            }
            if (!PhoneassistClient.isInitialized())
                PhoneassistClient.init(mContext, mDataPath);

            // The state is checked again after init so startWork runs only on a client that init
            // actually set up.
            if (PhoneassistClient.isInitialized()) {
                PhoneassistClient.getInstance().startWork();
            }
        } else {
            // Disabling stores the current time as the certification start and sets quiet days to
            // 45; the client is stopped but never created here.
            PrefUtil.setKey("mobile_certification_start_time",
                    System.currentTimeMillis());
            PrefUtil.setKey("phoneassist_initial_quiet_days", 45);

            if (PhoneassistClient.isInitialized())
                PhoneassistClient.getInstance().stopWork();
        }
    }

    public void setSimOperator(String simOperator) {
        if (TLog.DBG)
            Log.e(TAG, "setSimOperator: " + simOperator);

        if (TEngine.isInitialized()) {
            // The same value is set as both SIM and network operator; nothing happens before
            // TEngine is initialized.
            TEngine.getInst().setSIMOperator(simOperator);
            TEngine.getInst().setNetworkOperator(simOperator);
        }
    }

}
