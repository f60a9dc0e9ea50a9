/*
 * Exposes a caller-ID, SMS-filtering and yellow-page SDK through one process-wide singleton that
 * wires together a dynamically loaded core (ICoreLoader), a native search engine (TEngine), the
 * SMS, yellow-page, web-page and assistant managers, and a set of broadcast receivers. initialize
 * builds the instance in a fixed sequence, and deinitialize tears it down in roughly the reverse
 * order. Nearly every public query first checks isInitialized, logs the call to analytics and,
 * when ENABLE_DATA_SEND is set, to UsageRecorder, and then delegates to the core loader, TEngine
 * or CallerCacheUtil. The launch methods build an Intent for CTWebSearchPageActivity, either from
 * a type code or from a server or external URL. getVisualKeyboardView assembles a VisualKeyboard
 * view, starts background lookups and routes their results back through a shared static Handler.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.daltedex.phoneassist.service.PhoneassistServiceReceiver;
import com.daltedex.phoneservice.CTUrl;
import com.daltedex.phoneservice.CTWebView;
import com.daltedex.phoneservice.ICTWebViewListener;
import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.PhoneNumberAttrEx;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.provider.ISearchResult;
import com.daltedex.smartdialer.model.provider.YellowPageResult;
import com.daltedex.smartdialer.net.ConnectivityChangeReceiver;
import com.daltedex.smartdialer.net.android.DownloadNotificationManager;
import com.daltedex.smartdialer.net.android.DownloadReceiver;
import com.daltedex.smartdialer.phoneassist.ActionCallbackReceiver;
import com.daltedex.smartdialer.phoneassist.NotificationActionReceiver;
import com.daltedex.smartdialer.phoneassist.PackageActionReceiver;
import com.daltedex.smartdialer.phoneassist.PhoneassistClient;
import com.daltedex.smartdialer.sms.SmsManager;
import com.daltedex.smartdialer.update.AutoUpdateListener;
import com.daltedex.smartdialer.utils.CallStateReceiver;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.VisualKeyboardUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.websearch.CTWebSearchPageActivity;
import com.daltedex.smartdialer.websearch.CTWebSearchPageService;
import com.daltedex.smartdialer.websearch.PermissionQueryDialog;
import com.daltedex.smartdialer.websearch.WebSearchLocalManager;
import com.daltedex.smartdialer.websearch.WebSearchUrlString;
import com.daltedex.smartdialer.widget.VisualKeyboard;
import com.daltedex.smartdialer.yellowpage.YellowPageManager;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerCacheUtil;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetailEx;
import com.daltedex.smartdialer_oem_module.sdk.element.CityCacheUtil;
import com.daltedex.smartdialer_oem_module.sdk.element.ExtraService;
import com.daltedex.smartdialer_oem_module.sdk.element.SMSCallerIdDetail;
import com.daltedex.smartdialer_oem_module.sdk.element.SearchResult;
import com.daltedex.smartdialer_oem_module.sdk.element.SmsType;
import com.daltedex.systemdialer.SystemDialerEvent;
import com.daltedex.usage.AbsUsageAssist;
import com.daltedex.usage.UsageAlarmReceiver;
import com.daltedex.usage.UsageRecorder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Holds every subsystem handle as instance state, while the live instance itself is kept in the
 * static sInstance field; callers reach it through initialize or getInstance.
 */
public class DalteDexPhoneService {
    private static final String TAG = "DalteDexPhoneService";

    public static final String COUNTRY_ISO_CN = "CN";
    public static final String COUNTRY_ISO_HK = "HK";
    public static final String COUNTRY_ISO_TW = "TW";


    /**
     * Returns a fixed build identifier that is compiled into the class rather than read from any
     * data file.
     */
    public static int getBuildNumber() {
        return 77636;
    }


    public static final String EXTRA_MENU_INTENT_PACKAGE = "extra_menu_intent_package";
    public static final String EXTRA_MENU_INTENT_ITEM1 = "extra_menu_intent_item1";
    public static final String EXTRA_MENU_INTENT_ITEM2 = "extra_menu_intent_item2";
    public static final String EXTRA_MENU_INTENT_ITEM3 = "extra_menu_intent_item3";
    /**
     * SEARCH_TYPE values are the public query modes; queryYellowPage maps SEARCH_TYPE_PHONEPAD to
     * TEngine.SEARCH_DIAL and any other value to TEngine.SEARCH_YELLOW_PAGE.
     */
    public static final int SEARCH_TYPE_QWERTY = 0;
    public static final int SEARCH_TYPE_PHONEPAD = 1;
    /**
     * SCENE values are passed through queryCallerIdDetail to CallerCacheUtil; the three-argument
     * overload defaults to SCENE_INOUT_CALL.
     */
    public static final int SCENE_INOUT_CALL = 0;
    public static final int SCENE_CALL_LOG = 1;
    public static final int CALLERID_QUERY_STRATEGY_DEFAULT = 0;
    public static final int CALLERID_QUERY_STRATEGY_ONLINE_ONLY = 1;
    public static final int CALLERID_QUERY_STRATEGY_OFFLINE_ONLY = 2;
    /**
     * The YELLOWPAGE_* codes travel as the "type" Intent extra to CTWebSearchPageActivity; several
     * groups reuse the same numbers (both -1 codes, both 0 codes), so the receiving activity must
     * decide their meaning from context.
     */
    public static final int YELLOWPAGE_PURE_ONLINE = -1;
    public static final int YELLOWPAGE_ONLINE = 0;
    public static final int YELLOWPAGE_CATEGORY_RECENT = -1;
    public static final int YELLOWPAGE_CATEGORY_NAVIGATE = 0;
    public static final int YELLOWPAGE_CATEGORY_DIANPING = 1;
    public static final int YELLOWPAGE_CATEGORY_ONLINE = 2;
    public static final int YELLOWPAGE_QUERY_ONLINE = 3;
    public static final int YELLOWPAGE_DETAIL_ONLINE = 4;
    public static final int REQUEST_CODE_RELOAD = 0xFFFF;

    /**
     * CATEGORY_TYPE values index mCategoryTitleArray directly (0 to 39), and values 0 to 19 also
     * index mCategoryTagArray, so their numbering must stay aligned with both arrays.
     */
    public static final int CATEGORY_TYPE_YINHANG = 0;
    public static final int CATEGORY_TYPE_DIANXIN = 1;
    public static final int CATEGORY_TYPE_DACHEDAIJIA = 2;
    public static final int CATEGORY_TYPE_JIUDIAN = 3;
    public static final int CATEGORY_TYPE_KUAIDI = 4;
    public static final int CATEGORY_TYPE_JIPIAO = 5;
    public static final int CATEGORY_TYPE_SHOUHOUFUWU = 6;
    public static final int CATEGORY_TYPE_BAOXIAN = 7;
    public static final int CATEGORY_TYPE_DIANSHANGKEFU = 8;
    public static final int CATEGORY_TYPE_GONGGONGFUWU = 9;
    public static final int CATEGORY_TYPE_PIAOWU = 10;
    public static final int CATEGORY_TYPE_PINPAIWAIMAI = 11;
    public static final int CATEGORY_TYPE_MEISHI = 12;
    public static final int CATEGORY_TYPE_JIUBAKAFEIGUAN = 13;
    public static final int CATEGORY_TYPE_YULE = 14;
    public static final int CATEGORY_TYPE_WENHUACHANGGUAN = 15;
    public static final int CATEGORY_TYPE_XIUXIAN = 16;
    public static final int CATEGORY_TYPE_KUAIDICHAXUN = 17;
    public static final int CATEGORY_TYPE_DIANHUACHONGZHI = 18;
    public static final int CATEGORY_TYPE_RECENT = 19;
    public static final int CATEGORY_TYPE_WEIZHANGCHAXUN = 20;
    public static final int CATEGORY_TYPE_WAIMAI = 21;
    public static final int CATEGORY_TYPE_DACHE = 22;
    public static final int CATEGORY_TYPE_4SDIAN = 23;
    public static final int CATEGORY_TYPE_DAOLUJIUYUAN = 24;
    public static final int CATEGORY_TYPE_TINGCHECHANG = 25;
    public static final int CATEGORY_TYPE_HUANLUNTAI = 26;
    public static final int CATEGORY_TYPE_DINGJIUDIAN = 27;
    public static final int CATEGORY_TYPE_HANGBANCHAXUN = 28;
    public static final int CATEGORY_TYPE_YOUHUIHUODONG = 29;
    public static final int CATEGORY_TYPE_ZUFANG = 30;
    public static final int CATEGORY_TYPE_ZHAOPIN = 31;
    public static final int CATEGORY_TYPE_JIAZHENG = 32;
    public static final int CATEGORY_TYPE_XICHE = 33;
    public static final int CATEGORY_TYPE_QBIDIANKA = 34;
    public static final int CATEGORY_TYPE_ERSHOUCHE = 35;
    public static final int CATEGORY_TYPE_JIKUAIDI = 36;
    public static final int CATEGORY_TYPE_CAIPIAO = 37;
    public static final int CATEGORY_TYPE_GUAHAO = 38;
    public static final int CATEGORY_TYPE_SHOUYOUCHONGZHI = 39;

    /**
     * Volatile so the double-checked locking in initialize publishes a fully constructed instance
     * to other threads; null means the SDK is not initialized, and deinitialize resets it to null.
     */
    static volatile DalteDexPhoneService sInstance = null;
    Context mContext;

    /**
     * Created in autoCheckUpdate on the main looper, so the delayed update broadcast is always
     * posted from the main thread.
     */
    private Handler mHandler;
    /**
     * Obtained from CorePackageManager in initDex before any other step, because PrefUtil,
     * CallerCacheUtil, SettingsManager and the receivers all take it as a dependency.
     */
    private ICoreLoader mDexLoader;

    /**
     * May be null when the two-argument initialize overload is used; it is only handed to
     * TEngine.init.
     */
    private String mLibPath;
    private String mDataPath;

    private SmsDataDownloader mSmsDataDownloader;
    private CityDataDownloader mCityDataDownloader;
    private CityDataManager mCityDataManager;
    private SettingsManager mSettingsManager;

    private CallStateReceiver mCallStateReceiver;
    private ConnectivityChangeReceiver mConnectivityChangeReceiver;
    private AutoUpdateListener mAutoUpdateListener;
    private DownloadReceiver mDownloadReceiver;
    private UsageAlarmReceiver mUsageAlarmReceiver;

    private ActionCallbackReceiver mActionCallbackReceiver;
    private NotificationActionReceiver mNotificationActionReceiver;
    private PhoneassistServiceReceiver mPhoneassistServiceReceiver;
    private PackageActionReceiver mPackageActionReceiver;

    /**
     * Supplies an extended attribute string that, when non-empty, replaces the base attribute in
     * getPhoneAttribute.
     */
    private PhoneNumberAttrEx mPhoneNumberAttrEx;

    /**
     * Both callbacks are empty: the binding exists only so that BIND_AUTO_CREATE keeps the
     * web-page service running while this SDK holds it, and so stopWebviewService has a connection
     * to release.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Indexed by category 0 to 19 in launchYellowPageCategory and sent as the "tag" extra for the
     * category branches that open a native list.
     */
    private String[] mCategoryTagArray = {"银行", "电信", "打车代驾", "酒店", "快递", "机票", "售后服务", "保险", "电商客服", "公共服务", "票务",
            "品牌外卖", "美食", "酒吧咖啡馆", "娱乐", "文化场馆", "休闲", "查快递", "充话费", "最近"};

    /**
     * Holds 40 titles indexed by category 0 to 39; launchYellowPageCategory passes the entry
     * through mDexLoader.getCustomizedTitle, so a category outside this range throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] mCategoryTitleArray = {"银行", "通讯运营商", "打车代驾", "酒店", "快递", "机票", "品牌售后", "保险", "电商客服",
            "公共服务", "票务", "品牌外卖", "美食", "酒吧咖啡馆", "娱乐", "文化场馆", "休闲", "查快递",
            "充话费", "最近", "查违章", "精品外卖", "快的打车", "4S店", "道路救援", "停车场", "查找轮胎", "订酒店", "航班查询", "优惠活动", "58同城 - 租房", "58同城 - 找工作", "家政", "洗车", "Q币点卡", "来自 赶集-二手车", "寄快递", "500彩票网(触屏版)_彩票合买-体育彩票-足彩彩票-手机买彩票", "预约挂号", "手游充值"
    };

    /**
     * Like the other manager getters, returns null with an error log when the singleton has not
     * been built or has been torn down.
     */
    public SettingsManager getSettingsManager() {
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return null;
        }
        return mSettingsManager;
    }

    /**
     * Only tests the static reference, so it turns false right after deinitialize or after a
     * failed constructor.
     */
    public static boolean isInitialized() {
        return (sInstance != null);
    }

    public static DalteDexPhoneService getInstance() {
        return sInstance;
    }

    /**
     * Delegates with a null library path, which TEngine.init receives unchanged.
     */
    public static DalteDexPhoneService initialize(Context context, String dataPath) {
        return initialize(context, null, dataPath);
    }

    /**
     * Builds the singleton at most once; later calls return the existing instance and ignore their
     * arguments, even if they pass different paths.
     */
    public static DalteDexPhoneService initialize(Context context, String libPath, String dataPath) {
        Log.e(TAG, "initialize lib:" + libPath + " data:" + dataPath);
        // The outer check avoids taking the class lock on every call, and the inner check under
        // the lock stops two racing threads from constructing twice.
        if (sInstance == null) {
            synchronized (DalteDexPhoneService.class) {
                if (sInstance == null) {
                    try {
                        sInstance = new DalteDexPhoneService(context, libPath, dataPath);
                    } catch (Exception e) {
                        // Any failure during construction, such as TEngine.init returning false,
                        // is swallowed here so the method returns null instead of throwing; the
                        // constructor has already undone its partial setup before rethrowing.
                        e.printStackTrace();
                        sInstance = null;
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Finds the entry for the current pid among the running app processes and reports whether its
     * process name ends with the web-page suffix used by the separate web-view process; if no
     * entry matches it returns false.
     */
    public static boolean isWebpageProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName.endsWith("ctwebpage");
            }
        }
        return false;
    }

    /**
     * Set once by onResume and never cleared within this class.
     */
    private static boolean sHasOnResumed = false;

    /**
     * Records a resume flag in the multi-process "core_pref" preferences and, when the overlay
     * flag there is on, forwards the touch to SystemDialerEvent.
     */
    public static void onResume(Context context) {
        Log.e(TAG, "onResume");
        sHasOnResumed = true;
        SharedPreferences sharedPref = context.getSharedPreferences("core_pref", Context.MODE_MULTI_PROCESS);
        if (sharedPref != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            // Because sHasOnResumed was set to true just above, the left side of && is false, so
            // the conditional yields true and the PrefUtil lookup is skipped by short-circuit
            // evaluation.
            boolean hasResumed = !sHasOnResumed && PrefUtil.getKeyBoolean("ENABLE_SYSTEM_DIALER_EVENT") ? false : true;
            editor.putBoolean("HasOnResumed", hasResumed);
            editor.apply();

            // Read from the same multi-process preferences file, so another process can switch the
            // system-dialer overlay on or off.
            if(sharedPref.getBoolean("ENABLE_SYSTEM_DIALER_OVERLAY",false)){
                SystemDialerEvent.onSystemDialerTouched(context);
            }
        }
    }

    public static void onDialConnected() {
    }

    /**
     * Registers four dynamic receivers for assistant actions, notification clicks, config or
     * connectivity events and package changes; each instance is kept in a field so
     * unregisterPhoneassistReceiver can remove exactly that object.
     */
    private void registerPhoneassistReceiver() {
        if (TLog.DBG)
            TLog.e(TAG, "register Phoneassist Receiver");

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(ActionCallbackReceiver.ACTION_PRESENTATION_START);
        iFilter.addAction(ActionCallbackReceiver.ACTION_PRESENTATION_REFRESH_TOKEN);
        iFilter.addAction(ActionCallbackReceiver.ACTION_PRESENTATION_NEED_TOKEN);
        iFilter.addAction(ActionCallbackReceiver.ACTION_PRESENTATION_CHECK_STATUS_TOAST);
        iFilter.addAction(ActionCallbackReceiver.ACTION_PRESENTATION_CHECK_DUMMY_TOAST);
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        iFilter.setPriority(2143041740);
        mActionCallbackReceiver = new ActionCallbackReceiver();
        mContext.registerReceiver(mActionCallbackReceiver, iFilter);

        iFilter = new IntentFilter();
        iFilter.addAction("com.daltedex.sdk.phoneassist.ACTION_CLICK_NOTIFICATION");
        iFilter.addAction("com.daltedex.sdk.phoneassist.ACTION_CLOSE_NOTIFICATION");
        iFilter.addAction("com.daltedex.sdk.phoneassist.ACTION_DELETE_NOTIFICATION");
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        iFilter.setPriority(2143041741);
        mNotificationActionReceiver = new NotificationActionReceiver();
        mContext.registerReceiver(mNotificationActionReceiver, iFilter);

        iFilter = new IntentFilter();
        iFilter.addAction("com.daltedex.phoneassist.action.CONFIG_UPDATE");
        iFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        iFilter.setPriority(2143041830);
        mPhoneassistServiceReceiver = new PhoneassistServiceReceiver();
        mContext.registerReceiver(mPhoneassistServiceReceiver, iFilter);

        // Package broadcasts carry a package: data URI, so this filter has to declare the
        // "package" scheme or it would match none of the three package actions.
        iFilter = new IntentFilter();
        iFilter.addDataScheme("package");
        iFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        iFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        iFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        mPackageActionReceiver = new PackageActionReceiver();
        mContext.registerReceiver(mPackageActionReceiver, iFilter);
    }

    /**
     * Each unregister is guarded by a null check and a swallowed exception, because
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that was never
     * registered or was already removed.
     */
    private void unregisterPhoneassistReceiver() {
        if (TLog.DBG)
            TLog.e(TAG, "unregister Phoneassist Receiver");

        if (mActionCallbackReceiver != null) {
            try {
                mContext.unregisterReceiver(mActionCallbackReceiver);
            } catch (Exception e) {
            }
        }
        if (mNotificationActionReceiver != null) {
            try {
                mContext.unregisterReceiver(mNotificationActionReceiver);
            } catch (Exception e) {
            }
        }
        if (mPhoneassistServiceReceiver != null) {
            try {
                mContext.unregisterReceiver(mPhoneassistServiceReceiver);
            } catch (Exception e) {
            }
        }
        if (mPackageActionReceiver != null) {
            try {
                mContext.unregisterReceiver(mPackageActionReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers the five receivers the constructor needs; the AUTO_UPDATE filter must be in place
     * before autoCheckUpdate fires its delayed broadcast, otherwise that broadcast would reach no
     * listener.
     */
    private void registerReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.daltedex.smartdialer_oem_module.AUTO_UPDATE");
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        iFilter.setPriority(2143011725);
        // AutoUpdateListener and ConnectivityChangeReceiver are given the data path and the core
        // loader so they can act on updates without calling back into the singleton.
        mAutoUpdateListener = new AutoUpdateListener(mDataPath, mDexLoader);
        mContext.registerReceiver(mAutoUpdateListener, iFilter);

        iFilter = new IntentFilter();
        iFilter.addAction(DownloadNotificationManager.DownloadNotification.ACTION_NOTIFICATION[0]);
        iFilter.addAction(DownloadNotificationManager.DownloadNotification.ACTION_NOTIFICATION[1]);
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        iFilter.setPriority(2143011725);
        mDownloadReceiver = new DownloadReceiver();
        mContext.registerReceiver(mDownloadReceiver, iFilter);

        iFilter = new IntentFilter();
        iFilter.addAction("com.daltedex.usage.alarm_operation");
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        iFilter.setPriority(2143011725);
        mUsageAlarmReceiver = new UsageAlarmReceiver();
        mContext.registerReceiver(mUsageAlarmReceiver, iFilter);

        iFilter = new IntentFilter();
        iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        mConnectivityChangeReceiver = new ConnectivityChangeReceiver(mDexLoader);
        mContext.registerReceiver(mConnectivityChangeReceiver, iFilter);

        // Listens to the standard outgoing-call and phone-state actions together with dual-SIM
        // style variants and an SDK-specific phone-state action, all handled by one
        // CallStateReceiver.
        iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        iFilter.addAction("android.intent.action.DUAL_PHONE_STATE");
        iFilter.addAction("android.intent.action.PHONE_STATE");
        iFilter.addAction("android.intent.action.PHONE_STATE_2");
        iFilter.addAction("com.daltedex.smartdialer.action.PHONE_STATE");
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        iFilter.setPriority(2143011725);
        mCallStateReceiver = new CallStateReceiver();
        mContext.registerReceiver(mCallStateReceiver, iFilter);
    }

    /**
     * Mirrors registerReceiver; the try/catch lets deinitialize proceed even if an earlier
     * registration never happened.
     */
    private void unregisterReceiver() {
        if (mAutoUpdateListener != null) {
            try {
                mContext.unregisterReceiver(mAutoUpdateListener);
            } catch (Exception e) {
            }
        }
        if (mDownloadReceiver != null) {
            try {
                mContext.unregisterReceiver(mDownloadReceiver);
            } catch (Exception e) {
            }
        }
        if (mUsageAlarmReceiver != null) {
            try {
                mContext.unregisterReceiver(mUsageAlarmReceiver);
            } catch (Exception e) {
            }
        }
        if (mConnectivityChangeReceiver != null) {
            try {
                mContext.unregisterReceiver(mConnectivityChangeReceiver);
            } catch (Exception e) {
            }
        }
        if (mCallStateReceiver != null) {
            try {
                mContext.unregisterReceiver(mCallStateReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the web-page service with the data path as an extra and also binds to it; the service
     * then stays alive until it is both stopped and unbound, which stopWebviewService does in that
     * order.
     */
    final void startWebviewService() {
        Intent intent = new Intent(mContext, CTWebSearchPageService.class);
        intent.putExtra("data_file_path", mDataPath);
        mContext.startService(intent);
        mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * unbindService throws IllegalArgumentException if serviceConnection is not bound, so this is
     * only safe to call after startWebviewService has run under the same ENABLE_MULTIPROCESS
     * setting.
     */
    private void stopWebviewService() {
        Intent intent = new Intent(mContext, CTWebSearchPageService.class);
        mContext.unbindService(serviceConnection);
        mContext.stopService(intent);
    }

    /**
     * Returns true if any character lies in the common CJK ideograph block; for example "pizza"
     * gives false and any query containing a Chinese character gives true.
     */
    private boolean hasChinese(String str) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Performs a blocking HTTP GET for the discount page version and returns the whole body with
     * line breaks removed, or null on a non-200 status, a missing entity or any I/O error; it must
     * not run on the main thread.
     */
    private String fetchYouhuiVersion() {
        String result = null;
        StringBuffer url = new StringBuffer();

        boolean isDebugServer = PrefUtil.getKeyBoolean("ENABLE_DEBUG_SERVER");
        if (isDebugServer) {
            url.append("http://")
                    .append(PrefUtil.getKeyString("TEST_SERVER"))
                    .append(":")
                    .append(PrefUtil.getKeyInt("TEST_SERVER_PORT"));
        } else {

            url.append("http://").append(PrefUtil.getServerHost());
        }
        url.append("/yellowpage/version_page?page=vendor_youhui");
        if (TLog.DBG)
            TLog.e(TAG, "url: " + url.toString());

        HttpClient client = new DefaultHttpClient();
        HttpGet req = new HttpGet(url.toString());

        InputStream is = null;
        BufferedReader buffer = null;
        try {
            HttpResponse resp = client.execute(req);
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = resp.getEntity();
                if (entity == null) {
                    return null;
                }
                is = entity.getContent();
                buffer = new BufferedReader(new InputStreamReader(is));
                StringBuffer content = new StringBuffer();
                String line = null;
                // Lines are concatenated without separators, so a body of "12\n" becomes "12";
                // hasNewDiscountAcitivity then trims and parses this value.
                while ((line = buffer.readLine()) != null) {
                    content.append(line);
                }
                if (TLog.DBG)
                    TLog.e(TAG, "get update info from server response is %s",
                            content.toString());
                result = content.toString();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shutting down the connection manager in finally releases the client's pooled
            // connections on every path, including the early null-entity return.
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Static and shared by every keyboard view: each getVisualKeyboardView call replaces it, so
     * only the most recently built keyboard receives merchant URLs.
     */
    static Handler sVisualKeyboardHandler = null;

    /**
     * getDiscountInfo copies this list into an array on each call.
     */
    ArrayList<ExtraService> mDiscount = new ArrayList<ExtraService>();

    /**
     * Classifies an address as a service or notification sender by prefix or shape: for example
     * "10086" (length 5, starts with "10") and "02000000" (length 8, second and third characters
     * are '0') both return true, while "13912345678" returns false.
     */
    private boolean isNotificationSMS(String address) {
        int len = address.length();
        char[] addrChars = address.toCharArray();
        // Every prefix test requires at least three characters, so short strings such as "10" are
        // never treated as notification senders; the positional test needs at least eight
        // characters before it reads addrChars[1] and addrChars[2].
        if ((len >= 3 && address.startsWith("9"))
                || (len >= 3 && address.startsWith("10"))
                || (len >= 3 && address.startsWith("11"))
                || (len >= 3 && address.startsWith("12"))
                || (len >= 3 && address.startsWith("16"))
                || (len >= 3 && address.startsWith("179")) || address.equals("13800138000")
                || (len >= 8 && addrChars[1] == '0' && addrChars[2] == '0')) {
            return true;
        }
        return false;
    }
    /**
     * Must run first in the constructor: it sets mDexLoader, which initMainTools, initTools,
     * SettingsManager and the receivers all take as a dependency.
     */
    private void initDex() throws Exception {
        CorePackageManager.init(mContext, mDataPath);
        mDexLoader = CorePackageManager.getInstance().load();
    }
    private void deinitDex() {
        if (CorePackageManager.isInitialized()) {
            CorePackageManager.getInstance().deinit();
        }
    }

    /**
     * Runs only when INIT_SMS is set; SmsManager.init must come before the four load calls because
     * each one goes through getInstance.
     */
    private void initSms() {
        if (PrefUtil.getKeyBoolean("INIT_SMS")) {

            SmsManager.init(mContext, mDataPath);
            SmsManager.getInstance().loadModel();
            SmsManager.getInstance().loadFilter();
            SmsManager.getInstance().loadWhiteList();
            SmsManager.getInstance().loadModelYP();
        }
    }

    private void deinitSms() {
        if (SmsManager.isInitialized()) {
            SmsManager.getInstance().deinit();
        }
    }

    /**
     * Stores the time of the first entry exactly once: the first run with first_enter_assistant
     * true saves the timestamp and clears the flag, so later runs skip it.
     */
    private void initNoah() {
        if (PrefUtil.getKeyBoolean("first_enter_assistant")) {
            PrefUtil.setKey("first_time_enter_assistant",
                    System.currentTimeMillis());
            PrefUtil.setKey("first_enter_assistant", false);
        }

        // The assistant client starts only when network access is allowed, and startWork is called
        // only if init actually produced an instance.
        if (PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS")) {
            PhoneassistClient.init(mContext, mDataPath);
            if (PhoneassistClient.isInitialized()) {
                PhoneassistClient.getInstance().startWork();
            }
        }
    }

    /**
     * Tells the client that the host app closed before stopping its work; this is skipped if
     * initNoah never created the client.
     */
    private void deinitNoah() {
        if (PhoneassistClient.isInitialized()) {
            PhoneassistClient.getInstance().hostAppClosed();
            PhoneassistClient.getInstance().stopWork();
        }
    }

    /**
     * Needs TEngine to be initialized, since it hands TEngine.getInst() to the yellow-page
     * manager; the early return leaves the cities unloaded when init fails.
     */
    private void initYellowPage() {
        if (PrefUtil.getKeyBoolean("INIT_YELLOWPAGE")) {

            YellowPageManager.init(mContext, mDataPath);
            if (!YellowPageManager.isInitialized()) {
                Log.e(TAG, "YellowPageManager not initialized");
                return;
            }
            YellowPageManager.getInstance().setYPEngine(TEngine.getInst());
            YellowPageManager.getInstance().initAllCities();
        }
    }

    private void deinitYellowPage() {
        if (YellowPageManager.isInitialized()) {
            YellowPageManager.getInstance().deinit();
        }
    }

    /**
     * Reads CHANNEL_CODE through PrefUtil and passes mDexLoader to CallerCacheUtil, so it must run
     * after initMainTools and initDex.
     */
    private void initTools() {
        NetworkUtil.initialize(mContext);
        IntentUtil.initialize(mContext);
        UmengDataCollect.onResume(mContext, PrefUtil.getKeyString("CHANNEL_CODE"));
        CallerCacheUtil.initialize(mContext, mDataPath, mDexLoader);
        CityCacheUtil.initialize(mContext, mDataPath);
    }

    /**
     * PrefUtil is torn down here, so deinitialize calls this last, after every step that still
     * reads preferences.
     */
    private void deinitTools() {
        CallerCacheUtil.deinitialize();
        UsageRecorder.deinitialize();
        PrefUtil.deinitialize();
        NetworkUtil.deinitialize();
        IntentUtil.deinitialize();
    }


    /**
     * Installs the UsageAssist adapter into UsageRecorder and binds PrefUtil to the core loader;
     * every later PrefUtil.getKey* call depends on this.
     */
    private void initMainTools() {
        UsageRecorder.initialize(new UsageAssist());
        PrefUtil.initialize(mDexLoader);
    }

    /**
     * Throws a plain Exception when TEngine.init fails, which the constructor catches to roll
     * back; when INIT_NATIVE is false the engine stays uninitialized and the TEngine.isInitialized
     * checks elsewhere return empty results.
     */
    private void initNative() throws Exception {
        if (PrefUtil.getKeyBoolean("INIT_NATIVE")) {
            if (!TEngine.init(mContext, mLibPath, mDataPath)) {
                throw new Exception();
            }
            // Sets the SIM and network operator to the same fixed code and turns roaming off right
            // after init, before any query reaches the engine.
            TEngine.getInst().setSIMOperator("46000");
            TEngine.getInst().setNetworkOperator("46000");
            TEngine.getInst().setRoamingStatus(false);
        }
    }

    private void deinitNative() {
        if (TEngine.isInitialized()) {
            TEngine.getInst().deinit();
        }
    }
    /**
     * Optionally replaces the local web pages with a staged copy, then on KitKat or newer patches
     * the viewport of CTWebFrame.js on a background thread.
     */
    private void initWebPage() {
        WebSearchLocalManager.init(mContext, mDataPath);
        if (PrefUtil.getKeyBoolean("NEED_REPLACE_WEBPAGE")) {
            String sourcePath = PrefUtil.getKeyString("NEED_REPLACE_WEBPAGE_PATH")
                    + File.separator + "webpages_online";
            String targetPath = mDataPath + File.separator + "webpages_online";
            if (TLog.DBG)
                TLog.e("debug", "copy webpage: " + sourcePath + " " + targetPath);
            boolean result = FileUtils.copyFileDir(sourcePath, targetPath);
            // The flag is set to the opposite of the copy result, so a failed copy leaves
            // NEED_REPLACE_WEBPAGE true and the copy is retried on the next initialization.
            PrefUtil.setKey("NEED_REPLACE_WEBPAGE", !result);
            // The staged source directory is deleted only after a successful copy, so a failed
            // copy keeps its source for that retry.
            if (result)
                FileUtils.deleteDir(new File(sourcePath));
        }

        if (TLog.DBG)
            TLog.e("debug", "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
        // Patching runs on a plain thread so the constructor is not held up by file I/O;
        // NEED_MODIFY_WEBPAGE is cleared only when modifyWebPage returns true, so a failed patch
        // is retried on the next start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && PrefUtil.getKeyBoolean("NEED_MODIFY_WEBPAGE")) {
            Thread th = new Thread() {
                public void run() {
                    if (modifyWebPage("CTWebFrame.js")) {
                        PrefUtil.setKey("NEED_MODIFY_WEBPAGE", false);
                    }
                }
            };
            th.start();
        }
    }

    // Rewrites the viewport meta tag of a local web page through a temporary file.
    final boolean modifyWebPage(String fileName) {
        // Copies the file line by line into "tmp_<name>", swapping the exact viewport tag for one
        // that adds initial-scale, then deletes the original and renames the temporary file into
        // its place.
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            File file = new File(mDataPath + File.separator + "webpages_online", fileName);
            File tmpFile = new File(mDataPath + File.separator + "webpages_online", "tmp_" + fileName);
            reader = new BufferedReader(new FileReader(file));
            writer = new BufferedWriter(new FileWriter(tmpFile));
            String line;
            // Every line is written back with "\n", so other lines keep their text even when the
            // file used different line endings; only a line containing the exact tag text is
            // replaced, as a whole line.
            while ((line = reader.readLine()) != null) {
                if (line.contains("<meta name=\"viewport\" content=\"target-densitydpi=high-dpi, user-scalable=0, width=device-width\"/>")) {
                    line = "<meta name=\"viewport\" content=\"target-densitydpi=high-dpi,initial-scale=.66667, user-scalable=0, width=device-width\"/>";
                }
                writer.write(line);
                writer.write("\n");
            }
            // The data is flushed before the original is deleted, so the temporary file holds the
            // full content when it is renamed; the results of delete and renameTo are not checked,
            // so the method returns true even if either one fails.
            writer.flush();
            file.delete();
            tmpFile.renameTo(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception, for example when the source file does not exist, in
        // which case the flag in initWebPage stays set.
        return false;
    }

    private void deinitWebPage() {
        if (WebSearchLocalManager.isInitialized()) {
            WebSearchLocalManager.getInst().deinit();
        }
    }
    /**
     * Builds every subsystem in a fixed order, because each step relies on the ones before it: dex
     * loader, then PrefUtil and UsageRecorder, then the native engine, then tools, yellow pages,
     * SMS, web pages and the assistant client, and finally the managers and receivers.
     */
    private DalteDexPhoneService(Context context, String libPath, String dataPath)
            throws Exception {
        Log.e(TAG, "creator");
        long beginModuleTime = 0, endModuleTime = 0;

        mContext = context;

        mLibPath = libPath;
        mDataPath = dataPath;
        initDex();
        beginModuleTime = System.currentTimeMillis();
        initMainTools();
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "main tool time: " + (endModuleTime - beginModuleTime));

        beginModuleTime = System.currentTimeMillis();
        // A native failure is the only step rolled back here: UsageRecorder, PrefUtil and the dex
        // loader are undone before the exception is rethrown, and initialize then catches it and
        // returns null.
        try {
            initNative();
        } catch (Exception e) {
            UsageRecorder.deinitialize();
            PrefUtil.deinitialize();
            deinitDex();
            throw e;
        }
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "native time: " + (endModuleTime - beginModuleTime));

        beginModuleTime = System.currentTimeMillis();
        initTools();
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "tool time: " + (endModuleTime - beginModuleTime));

        beginModuleTime = System.currentTimeMillis();
        initYellowPage();
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "yellowpage time: " + (endModuleTime - beginModuleTime));

        beginModuleTime = System.currentTimeMillis();
        initSms();
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "sms time: " + (endModuleTime - beginModuleTime));

        beginModuleTime = System.currentTimeMillis();
        initWebPage();
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "web time: " + (endModuleTime - beginModuleTime));

        beginModuleTime = System.currentTimeMillis();
        initNoah();
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "noah time: " + (endModuleTime - beginModuleTime));

        beginModuleTime = System.currentTimeMillis();
        // These managers are created after all init steps because SettingsManager needs mDexLoader
        // and the city setup below needs the yellow-page data.
        mSmsDataDownloader = new SmsDataDownloader(mContext, mDataPath);
        mCityDataDownloader = new CityDataDownloader(mContext, mDataPath);
        mCityDataManager = new CityDataManager(mContext, mDataPath);
        mSettingsManager = new SettingsManager(mContext, mDexLoader, mDataPath);
        mPhoneNumberAttrEx = new PhoneNumberAttrEx(mContext, mDataPath);
        // Chooses the starting city from COUNTRY_ISO: "HK" picks the Hong Kong id, "TW" the Taiwan
        // id, and any other value, including "CN", picks the China id.
        final String cntryISO = PrefUtil.getKeyString("COUNTRY_ISO");
        if (cntryISO.equals(COUNTRY_ISO_HK)) {
            mCityDataManager.setupCurrentCity(YellowPageManager.HONGKONG_ID);
        } else if (cntryISO.equals(COUNTRY_ISO_TW)) {
            mCityDataManager.setupCurrentCity(YellowPageManager.TAIWAN_ID);
        } else {
            mCityDataManager.setupCurrentCity(YellowPageManager.CHINA_ID);
        }

        // Receivers are registered before autoCheckUpdate so that the delayed AUTO_UPDATE
        // broadcast already has its listener.
        registerReceiver();

        autoCheckUpdate();
        if (PrefUtil.getKeyBoolean("ENABLE_MULTIPROCESS")) {
            startWebviewService();
        }

        if (PrefUtil.getKeyBoolean("ENABLE_VISUAL_KEYBOARD")) {
            VisualKeyboardUtil.loadFile(mContext, mDataPath);
        }
        // Announces the data path to listeners of the update_udplist action, with the type set to
        // "Assert".
        Intent intent = new Intent();
        intent.setAction("com.daltedex.phoneservice.update_udplist");
        intent.putExtra("DataPath", mDataPath);
        intent.putExtra("Type", "Assert");
        mContext.sendBroadcast(intent);
        endModuleTime = System.currentTimeMillis();
        if (TLog.DBG)
            Log.e("time", "other time: " + (endModuleTime - beginModuleTime));
    }

    /**
     * Cancelled in deinitialize when mAlarmManager is non-null; neither field is assigned within
     * this class.
     */
    PendingIntent mPendingIntent;
    AlarmManager mAlarmManager;

    /**
     * Sends the AUTO_UPDATE broadcast five seconds after construction on the main looper, which
     * AutoUpdateListener (registered in registerReceiver) receives.
     */
    private void autoCheckUpdate() {

        mHandler = new Handler(mContext.getMainLooper());

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.daltedex.smartdialer_oem_module.AUTO_UPDATE");
                mContext.sendBroadcast(intent);
            }
        }, 5000);
    }

    /**
     * Tears the SDK down once: the sInstance check makes a second call do nothing, and the final
     * reset makes isInitialized return false for every later API call.
     */
    public void deinitialize() {
        if (TLog.DBG) {
            Log.e(TAG, "deinitialize");
        }
        if (sInstance != null) {
            UmengDataCollect.onPause(mContext);
            if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
                Map<String, Object> para = new HashMap<String, Object>();
                UsageRecorder.record("TYPE_API_USAGE", "ACTION_DEINITIALIZE", para);
            }
            if (mAlarmManager != null) {
                mAlarmManager.cancel(mPendingIntent);
            }

            // Receivers are removed before the subsystems they use are torn down, so no broadcast
            // can reach a half-closed manager.
            unregisterReceiver();
            if (PrefUtil.getKeyBoolean("ENABLE_MULTIPROCESS")) {
                stopWebviewService();
            }
            // Resets the resume flag through PrefUtil, which is still live until deinitTools runs
            // below.
            PrefUtil.setKey("HasOnResumed", false);
            // Shutdown runs roughly in reverse of construction: the assistant client, web pages,
            // SMS and yellow pages go first, then the native engine and dex loader they depend on,
            // and the shared tools including PrefUtil go last.
            deinitNoah();
            deinitWebPage();
            deinitSms();
            deinitYellowPage();
            deinitNative();
            deinitDex();
            deinitTools();
            sInstance = null;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getLibPath() {
        return mLibPath;
    }

    public String getDataPath() {
        return mDataPath;
    }

    /**
     * Returns a new array snapshot of mDiscount, so callers can hold it without seeing later
     * changes; an empty list gives a zero-length array.
     */
    public ExtraService[] getDiscountInfo() {
        int size = mDiscount.size();
        ExtraService[] services = new ExtraService[size];
        for (int i = 0; i < size; i++) {
            services[i] = mDiscount.get(i);
        }
        return services;
    }

    public CityDataManager getCityDataManager() {
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return null;
        }
        return mCityDataManager;
    }

    public SmsDataDownloader getSmsDataDownloader() {
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return null;
        }
        return mSmsDataDownloader;
    }

    public CityDataDownloader getCityDataDownloader() {
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return null;
        }
        return mCityDataDownloader;
    }

    /**
     * Logs the message, sender and SMS centre to analytics, normalizes the sender through
     * PhoneNumber, and asks SmsManager for the classification; it returns null if the SDK or
     * SmsManager is not initialized.
     */
    public SmsType filterSMS(String msg, String address, String smscAddr) {
        if (TLog.DBG)
            TLog.e(TAG, "filterSMS: " + msg + " " + address + " " + smscAddr);
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return null;
        }

        HashMap<String, String> para = new HashMap<String, String>();
        para.put("message", msg);
        para.put("sourceNumber", address);
        para.put("messageCenter", smscAddr);
        UmengDataCollect.onEvent(mContext, "ACTION_FILTER_SMS", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("message", msg);
            usageMap.put("sourceNumber", address);
            usageMap.put("messageCenter", smscAddr);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_FILTER_SMS", usageMap);
        }

        // An empty or null address is passed through unchanged, since normalization is only
        // attempted when the address has content.
        String normalized = address;
        if (TextUtils.isEmpty(address) == false) {
            PhoneNumber number = new PhoneNumber(address, true);
            normalized = number.getNormalized();
        }
        if (TLog.DBG)
            TLog.e("debug", "sourceNumber " + address + " " +
                    normalized + " " +
                    normalized
            );
        if (SmsManager.isInitialized()) {
            return SmsManager.getInstance().filterSMS(msg, normalized, smscAddr);
        } else {
            Log.e(TAG, "SmsManager has not been initialized");
            return null;
        }
    }

    public ICoreLoader getDexLoader() {
        return mDexLoader;
    }

    /**
     * Returns the base attribute from PhoneNumber, replaced by the extended attribute for the
     * normalized number when that one is non-empty; it returns null when the SDK is not
     * initialized or the number is null.
     */
    public String getPhoneAttribute(String number) {
        String attr = null;
        if (TLog.DBG)
            TLog.e(TAG, "getPhoneAttribute: " + number);
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return attr;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("number", number);
        UmengDataCollect.onEvent(mContext, "ACTION_GET_PHONE_ATTR", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("number", number);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_GET_PHONE_ATTR", usageMap);
        }

        if (number == null) {
            Log.e(TAG, "number is null");
            return attr;
        }
        PhoneNumber phoneNumber = new PhoneNumber(number, true);
        attr = phoneNumber.getAttr();
        if (TLog.DBG)
            TLog.e(TAG, "getPhoneAttribute: " + attr);
        // The lookup uses the normalized form, so different spellings of the same number resolve
        // to the same extended entry.
        String attrEx = mPhoneNumberAttrEx.getPhoneAttributeEx(phoneNumber.getNormalized());
        if (TLog.DBG)
            TLog.e(TAG, "getPhoneAttributeEx: " + attrEx);
        if (!TextUtils.isEmpty(attrEx)) {
            attr = attrEx;
        }
        return attr;
    }

    /**
     * Forwards a behaviour event with an amount to the core loader after logging it; note that the
     * analytics map stores the action under "trackingInfo" and the amount under "action".
     */
    public void trackUserBehavior(String action, int amount) {
        if (TLog.DBG)
            Log.e(TAG, "trackUserBehavior");
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("trackingInfo", action);
        para.put("action", String.valueOf(amount));
        UmengDataCollect.onEvent(mContext, "ACTION_TRACK_USER_BEHAVIOR", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("trackingInfo", action);
            usageMap.put("action", String.valueOf(amount));
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_TRACK_USER_BEHAVIOR", usageMap);
        }

        if (mDexLoader != null) {
            mDexLoader.trackUserBehavior(action, amount);
        } else
            Log.e(TAG, "mDexLoader is null");
    }

    /**
     * Marks a caller name in two places: the core loader (when present) and the local cache
     * database, so the local mark is written even if mDexLoader is null.
     */
    public void markCallerName(String address, String name) {
        if (TLog.DBG) {
            Log.e(TAG, "markCallerName: " + address + " " + name);
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("number", address);
        para.put("name", name);
        UmengDataCollect.onEvent(mContext, "ACTION_MARK_CALLER_NAME", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("name", name);
            usageMap.put("number", address);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_MARK_CALLER_NAME", usageMap);
        }
        if (mDexLoader != null) {
            mDexLoader.markCallerName(address, name);
        } else
            Log.e(TAG, "mDexLoader is null");
        CallerCacheUtil.markCallerName2Db(address, name);
    }

    /**
     * Uses SCENE_INOUT_CALL and no download callback.
     */
    public CallerIdDetail[] queryCallerIdDetail(String[] addresses, int type) {
        return queryCallerIdDetail(addresses, type, SCENE_INOUT_CALL, null);
    }

    public CallerIdDetail[] queryCallerIdDetail(String[] addresses, int type, int scene) {
        return queryCallerIdDetail(addresses, type, scene, null);
    }

    /**
     * Returns one CallerIdDetail per input address, in the same order, each resolved by
     * CallerCacheUtil; it returns null rather than an empty array when the SDK is not initialized
     * or mDexLoader is null.
     */
    public CallerIdDetail[] queryCallerIdDetail(String[] addresses, int type, int scene, IDownloadCallback callback) {
        if (TLog.DBG) {
            Log.e(TAG, "queryCallerId");
        }
        CallerIdDetail[] ret = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return ret;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("numbers", Arrays.toString(addresses));
        UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_CALLER_ID_DETAIL", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("numbers", Arrays.toString(addresses));
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_CALLER_ID_DETAIL", usageMap);
        }

        if (mDexLoader != null) {
            ret = new CallerIdDetail[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                // Spaces are stripped before lookup, so "12 34" and "1234" hit the same cache
                // entry; a null element in addresses would throw here.
                ret[i] = CallerCacheUtil.queryCallerIdDetail(addresses[i].replaceAll(" ", ""), type, scene, callback);
            }
        } else {
            Log.e(TAG, "mDexLoader is null");
            return ret;
        }

        return ret;
    }

    /**
     * Defaults the lookup type to 0.
     */
    public CallerIdDetailEx[] queryCallerIdDetailEx(String[] addresses) {
        return queryCallerIdDetailEx(addresses, 0);
    }

    /**
     * Works like queryCallerIdDetail but returns CallerIdDetailEx entries from
     * CallerCacheUtil.queryCallerIdDetailEx, with no scene or callback, again one per address in
     * input order.
     */
    public CallerIdDetailEx[] queryCallerIdDetailEx(String[] addresses, int type) {
        if (TLog.DBG) {
            Log.e(TAG, "queryCallerIdEx");
        }
        CallerIdDetailEx[] ret = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return ret;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("numbers", Arrays.toString(addresses));
        UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_CALLER_ID_DETAIL_EX", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("numbers", Arrays.toString(addresses));
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_CALLER_ID_DETAIL_EX", usageMap);
        }

        if (mDexLoader != null) {
            ret = new CallerIdDetailEx[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ret[i] = CallerCacheUtil.queryCallerIdDetailEx(addresses[i].replaceAll(" ", ""), type);
            }
        } else {
            Log.e(TAG, "mDexLoader is null");
            return ret;
        }

        return ret;
    }

    /**
     * Returns null without logging the event when type is null or empty; otherwise the grade query
     * goes to mDexLoader and its JSONObject result is returned unchanged.
     */
    public JSONObject queryGrade(String type, JSONObject params) {
        if (TLog.DBG) {
            Log.e(TAG, "queryGrade " + type);
        }
        JSONObject ret = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return ret;
        }
        if (TextUtils.isEmpty(type)) {
            return ret;
        }
        // The initial capacity of 1 is only a size hint; the map grows to hold both entries.
        HashMap<String, String> para = new HashMap<String, String>(1);
        para.put("type", type);
        para.put("params", params.toString());
        UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_GRADE", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("type", type);
            usageMap.put("params", params.toString());
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_GRADE", usageMap);
        }

        if (mDexLoader != null) {
            ret = mDexLoader.queryGrade(type, params);
        } else {
            Log.e(TAG, "mDexLoader is null");
            return ret;
        }
        return ret;
    }

    /**
     * Like markCallerName, writes the classification to the core loader when present and always to
     * the local cache database.
     */
    public void markCallerClassify(String address, String classify) {
        if (TLog.DBG) {
            Log.e(TAG, "markCallerClassify: " + address + " " + classify);
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("number", address);
        para.put("classify", classify);
        UmengDataCollect.onEvent(mContext, "ACTION_MARK_CALLER_CLASSIFY", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("number", address);
            usageMap.put("classify", classify);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_MARK_CALLER_CLASSIFY", usageMap);
        }
        if (mDexLoader != null) {
            mDexLoader.markCallerClassify(address, classify);
        } else
            Log.e(TAG, "mDexLoader is null");
        CallerCacheUtil.markCallerClassify2Db(address, classify);
    }

    /**
     * Removes a mark from the core loader when present and always from the local cache, undoing
     * markCallerName and markCallerClassify.
     */
    public void unMarkCaller(String address) {
        if (TLog.DBG) {
            Log.e(TAG, "unMarkCaller: " + address);
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("number", address);
        UmengDataCollect.onEvent(mContext, "ACTION_UNMARK_CALLER", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("number", address);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_UNMARK_CALLER", usageMap);
        }
        if (mDexLoader != null) {
            mDexLoader.unMarkCaller(address);
        } else
            Log.e(TAG, "mDexLoader is null");
        CallerCacheUtil.unmarkCaller(address);
    }

    /**
     * Returns the marked entries for one address straight from CallerCacheUtil; unlike the other
     * queries it does not need mDexLoader.
     */
    public List<CallerIdDetail> queryMarkedCallerIdDetail(String address) {
        if (TLog.DBG) {
            Log.e(TAG, "queryMarkedCallerId: " + address);
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return null;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("number", address);
        UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_MARKED_CALLER_ID_DETAIL", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("number", address);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_MARKED_CALLER_ID_DETAIL", usageMap);
        }

        return CallerCacheUtil.queryMarkedCallerIdDetail(address);
    }

    /**
     * Returns false when the SDK is not initialized or mDexLoader is null; otherwise it returns
     * the core loader's result for the survey answer.
     */
    public boolean ugcSurveyResult(String address, String name, String classify, boolean correct) {
        boolean ret = false;
        if (TLog.DBG) {
            Log.e(TAG, "ugcSurveyResult: " + name + " " + classify);
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return ret;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("number", address);
        para.put("name", name);
        para.put("classify", classify);
        para.put("correct", Boolean.toString(correct));
        UmengDataCollect.onEvent(mContext, "ACTION_UGC_SURVEY_RESULT", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("number", address);
            usageMap.put("name", name);
            usageMap.put("classify", classify);
            usageMap.put("correct", Boolean.toString(correct));
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_UGC_SURVEY_RESULT", usageMap);
        }
        if (mDexLoader != null) {
            ret = mDexLoader.ugcSurveyResult(address, name, classify, correct);
        } else
            Log.e(TAG, "mDexLoader is null");
        return ret;
    }

    /**
     * Reports a misclassified SMS to the core loader; it does nothing beyond logging if the loader
     * is missing.
     */
    public void reportFaultySMS(String msg, String sourceNumber, String smscNumber) {
        if (TLog.DBG) {
            Log.e(TAG, "reportFaultySMS: " + msg + " " + sourceNumber + " " + smscNumber);
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("message", msg);
        para.put("sourceNumber", sourceNumber);
        para.put("messageCenter", smscNumber);
        UmengDataCollect.onEvent(mContext, "ACTION_REPORT_SMS", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("message", msg);
            usageMap.put("sourceNumber", sourceNumber);
            usageMap.put("messageCenter", smscNumber);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_REPORT_SMS", usageMap);
        }
        if (mDexLoader != null) {
            mDexLoader.reportFaultySMS(msg, sourceNumber, smscNumber);
        } else
            Log.e(TAG, "mDexLoader is null");
    }

    /**
     * Stores the chosen city under the core storage key "city", writing an empty string for null;
     * getYellowPageCity and launchYellowPageCategory read that same key.
     */
    public void setYellowPageCity(String city) {
        if (TLog.DBG) {
            Log.e(TAG, "setYellowPageCity:" + city);
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }

        HashMap<String, String> para = new HashMap<String, String>();
        para.put("cityId", city);
        UmengDataCollect.onEvent(mContext, "ACTION_SET_YELLOWPAGE_CITY", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("cityId", city);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_SET_YELLOWPAGE_CITY", usageMap);
        }
        if (mDexLoader != null) {
            mDexLoader.storageSetItem("city", city == null ? "" : city);
        } else
            Log.e(TAG, "mDexLoader is null");
    }

    /**
     * Reads the "city" value from core storage; it returns null when the SDK or loader is missing,
     * and may return an empty string after setYellowPageCity(null).
     */
    public String getYellowPageCity() {
        if (TLog.DBG) {
            Log.e(TAG, "getYellowPageCity");
        }
        String city = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return city;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        UmengDataCollect.onEvent(mContext, "ACTION_GET_YELLOWPAGE_CITY", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_GET_YELLOWPAGE_CITY", usageMap);
        }
        if (mDexLoader != null) {
            city = mDexLoader.storageGetItem("city");
        } else {
            Log.e(TAG, "mDexLoader is null");
            return city;
        }

        return city;
    }

    /**
     * Searches the native engine and wraps each YellowPageResult as a SearchResult; it returns
     * null for an empty query, for rejected dial queries or when the engine gives no result list.
     */
    public List<SearchResult> queryYellowPage(String query, int type) {
        if (TLog.DBG)
            TLog.e(TAG, "queryYellowPage: " + query + " " + type);
        int realType = TEngine.SEARCH_YELLOW_PAGE;
        List<SearchResult> searchResultList = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return searchResultList;
        }

        // Only SEARCH_TYPE_PHONEPAD changes realType; the QWERTY case and any unknown type keep
        // TEngine.SEARCH_YELLOW_PAGE.
        switch (type) {
            case SEARCH_TYPE_PHONEPAD:
                realType = TEngine.SEARCH_DIAL;
                break;

            case SEARCH_TYPE_QWERTY:
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("query", query);
        para.put("type", String.valueOf(type));
        UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_YELLOWPAGE", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("query", query);
            usageMap.put("type", String.valueOf(type));
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_YELLOWPAGE", usageMap);
        }

        if (query != null && query.length() != 0) {
            // Queries without Chinese characters lose their spaces and are lower-cased, so "Pizza
            // Hut" becomes "pizzahut"; Chinese queries are left as typed.
            if (!hasChinese(query)) {
                query = query.replace(" ", "");
                query = query.toLowerCase();
            }
            // Dial searches accept digits only and reject the bare query "400": for example
            // "10086" passes, while "10a86" and "400" return null.
            if (realType == TEngine.SEARCH_DIAL) {
                if (query.equals("400")) {
                    return null;
                }
                for (int i = 0, len = query.length(); i < len; i++) {
                    if (!Character.isDigit(query.charAt(i)))
                        return null;
                }
            }
        } else
            return searchResultList;

        List<ISearchResult> results = null;
        if (TEngine.isInitialized()) {
            results = TEngine.getInst().queryYellowPage(query, realType);
        }
        if (results == null) {
            return searchResultList;
        }

        searchResultList = new ArrayList<SearchResult>();
        Iterator<ISearchResult> iterator = results.iterator();
        while (iterator.hasNext()) {
            ISearchResult result = iterator.next();
            if (result == null) {
                continue;
            }

            String location = result.getAlt();
            // In phone-pad mode, results without a location text from getAlt are dropped; QWERTY
            // results are kept whatever their location.
            if (type == SEARCH_TYPE_PHONEPAD && (location == null || TextUtils.isEmpty(location))) {
                continue;
            }
            // The cast assumes every non-null ISearchResult from TEngine is a YellowPageResult.
            searchResultList.add(new SearchResult((YellowPageResult) result));
        }

        return searchResultList;
    }

    /**
     * Resolves an SMS sender to a display comment and optional shop icon; it returns null for
     * empty senders, for foreign numbers, and for senders that neither the engine knows nor look
     * like notification numbers.
     */
    public SMSCallerIdDetail querySMSCallerId(String sourceNumber) {
        SMSCallerIdDetail result = null;
        String comment = null;
        if (TLog.DBG) {
            Log.e(TAG, "querySMSCallerId");
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return result;
        }

        HashMap<String, String> para = new HashMap<String, String>();
        para.put("number", sourceNumber);
        UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_CALLER_ID_SMS", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("number", sourceNumber);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_CALLER_ID_SMS", usageMap);
        }

        // Skip empty senders and international senders other than +86
        if (sourceNumber == null
                || sourceNumber.length() == 0
                || (!sourceNumber.startsWith("+86") && sourceNumber.startsWith("+"))) {
            return result;
        }

        // normalize sms sender
        PhoneNumber number = new PhoneNumber(sourceNumber, true);
        // The normalized number is the key for the engine and the icon map, while the formatted
        // form is used only for the notification-number test.
        String sender = number.getNormalized();
        comment = number.getFormatted(4);
        if (TLog.DBG)
            TLog.e("debug",
                    "normalized " + sourceNumber + " " + sender + " " + comment);

        // isNotification is decided from the formatted number before comment is cleared and reused
        // for the engine result.
        boolean isNotification = isNotificationSMS(comment);
        comment = null;
        if (TEngine.isInitialized()) {
            comment = TEngine.getInst().getSMSCallerIdResult(sender);
        }
        if (TLog.DBG)
            TLog.e("debug", "SMS callerid result: " + comment);
        // A sender that is a notification number but unknown to the engine still gets a detail
        // object, with a null comment.
        if (comment == null && !isNotification) {
            return result;
        }

        String shopIcon = null;
        String shopIconPath = null;
        // Builds the icon file name "YELLOWPAGE_<id>.jpg" from the cached id, and sets the
        // absolute path only if that file exists under the shop_logo folder in the data path.
        if (CallerCacheUtil.smsCallerIdMap.containsKey(sender)) {
            shopIcon = "YELLOWPAGE_" + CallerCacheUtil.smsCallerIdMap.get(sender) + ".jpg";
            File file = new File(DalteDexPhoneService.getInstance().getDataPath(), "shop_logo");
            file = new File(file, shopIcon);
            if (file.exists())
                shopIconPath = file.getAbsolutePath();
        }

        result = new SMSCallerIdDetail(sourceNumber, comment, shopIcon, shopIconPath);
        return result;
    }

    /**
     * Opens the yellow page with YELLOWPAGE_ONLINE and no menu extras.
     */
    public void launchYellowPage(Context context) {
        launchYellowPage(context, YELLOWPAGE_ONLINE);
    }

    public void launchYellowPage(Context context, int type) {
        launchYellowPage(context, type, null);
    }

    /**
     * Passes up to four menu extras in order: package, then items one to three; entries beyond the
     * fourth are ignored, and a shorter array sets only the leading extras.
     */
    public void launchYellowPage(Context context, int type, String[] extras) {
        if (TLog.DBG)
            Log.e(TAG, "launchYellowPage type:" + type);
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("type", String.valueOf(type));
        UmengDataCollect.onEvent(mContext, "ACTION_LAUNCH_YELLOWPAGE", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("type", String.valueOf(type));
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_LAUNCH_YELLOWPAGE", usageMap);
        }

        // NEED_COPY_WEBPAGE means the local pages are not in place yet, so every web-page entry
        // point returns without launching or creating anything.
        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return;
        }

        Intent intent = new Intent(mContext, CTWebSearchPageActivity.class);
        if (extras != null) {
            if (extras.length > 0)
                intent.putExtra(EXTRA_MENU_INTENT_PACKAGE, extras[0]);
            if (extras.length > 1)
                intent.putExtra(EXTRA_MENU_INTENT_ITEM1, extras[1]);
            if (extras.length > 2)
                intent.putExtra(EXTRA_MENU_INTENT_ITEM2, extras[2]);
            if (extras.length > 3)
                intent.putExtra(EXTRA_MENU_INTENT_ITEM3, extras[3]);
        }
        intent.putExtra("type", type);
        // Uses the caller's context if given, otherwise the SDK context; a non-Activity context
        // needs FLAG_ACTIVITY_NEW_TASK for startActivity, and ENABLE_NEW_TASK forces that flag
        // even for an Activity.
        if (context != null) {
            if (!(context instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (!(mContext instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens either a native category list or a web page for one category, filling in city and
     * location from core storage; category must be between 0 and 39.
     */
    public void launchYellowPageCategory(Context context, int category) {
        if (TLog.DBG)
            Log.e(TAG, "launchYellowPageCategory category:" + category);
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("category", String.valueOf(category));
        UmengDataCollect.onEvent(mContext, "ACTION_LAUNCH_YELLOWPAGE_CATEGORY", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("url", String.valueOf(category));
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_LAUNCH_YELLOWPAGE_CATEGORY", usageMap);
        }

        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return;
        }

        if (mDexLoader == null) {
            Log.e(TAG, "mDexLoader is null");
            return;
        }

        Intent intent = new Intent(mContext, CTWebSearchPageActivity.class);
        intent.putExtra("title", mDexLoader.getCustomizedTitle(mCategoryTitleArray[category]));
        StringBuffer strBuf = new StringBuffer();
        // The ENABLE_ONLINE_SERVER branch and the default branch build the same base, so only the
        // debug flag changes the URL; in every case the base ends in "/page".
        boolean isTestServer = PrefUtil.getKeyBoolean("ENABLE_DEBUG_SERVER");
        boolean isOnlineServer = PrefUtil.getKeyBoolean("ENABLE_ONLINE_SERVER");
        if (isTestServer) {
            strBuf.append("http://").append(PrefUtil.getKeyString("TEST_SERVER"));
            strBuf.append(":").append(PrefUtil.getKeyInt("TEST_SERVER_PORT"));
            strBuf.append("/page");
        } else if (isOnlineServer) {
            strBuf.append("http://").append(PrefUtil.getServerHost()).append("/page");
        } else {
            strBuf.append("http://").append(PrefUtil.getServerHost()).append("/page");
        }

        // The located city is shortened by one final character when it has three or more
        // characters, so a four-character value becomes three characters while a two-character
        // value is kept.
        String city = mDexLoader.storageGetItem("native_param_city");
        if (!TextUtils.isEmpty(city)) {
            int cityLen = city.length();
            if (cityLen >= 3) {
                city = city.substring(0, cityLen - 1);
            }

            // The located city becomes the selected city only when no city is selected or the
            // selection equals the literal compared here, so an explicit user choice is never
            // overwritten.
            String selectedCity = mDexLoader.storageGetItem("city");
            if (TextUtils.isEmpty(selectedCity) || selectedCity.equals("全国")) {
                mDexLoader.storageSetItem("city", city);
            }
        } else {
            Log.e("debug", "city is null");
        }

        String yellowPageCity = mDexLoader.storageGetItem("city");
        // The city id is looked up by the possibly just-updated selection and may be null if that
        // name is not in CityCacheUtil.cityIdMap.
        String cityId = CityCacheUtil.cityIdMap.get(yellowPageCity);
        String lat = null, lon = null;
        String location = mDexLoader.storageGetItem("native_param_location");
        String addr = mDexLoader.storageGetItem("native_param_addr");
        // Expects the location wrapped in one leading and one trailing character around "lat,lon":
        // for example "(31.2,121.4)" gives lat "31.2" and lon "121.4"; when there is no location,
        // both stay null.
        if (!TextUtils.isEmpty(location)) {
            int len = location.length();
            int index = location.indexOf(',');
            lat = location.substring(1, index);
            lon = location.substring(index + 1, len - 1);
        } else {
            Log.e("debug", "location is null");
        }

        // Categories 19, 12 to 16 and 0 to 11 open a native online list (type
        // YELLOWPAGE_CATEGORY_ONLINE) with subtype -1, 1 or 0 and a tag; these are the only
        // categories that read mCategoryTagArray.
        if (category == CATEGORY_TYPE_RECENT) {
            intent.putExtra("type", YELLOWPAGE_CATEGORY_ONLINE);
            intent.putExtra("subtype", -1);
            intent.putExtra("tag", mCategoryTagArray[category]);
        } else if (category >= CATEGORY_TYPE_MEISHI && category <= CATEGORY_TYPE_XIUXIAN) {
            intent.putExtra("type", YELLOWPAGE_CATEGORY_ONLINE);
            intent.putExtra("subtype", 1);
            intent.putExtra("tag", mCategoryTagArray[category]);
        } else if (category >= CATEGORY_TYPE_YINHANG && category <= CATEGORY_TYPE_PINPAIWAIMAI) {
            intent.putExtra("type", YELLOWPAGE_CATEGORY_ONLINE);
            intent.putExtra("subtype", 0);
            intent.putExtra("tag", mCategoryTagArray[category]);
        } else {
            if (category == CATEGORY_TYPE_DIANHUACHONGZHI) {
                strBuf.append("/recharge.html");
                boolean useBrand = PrefUtil.getKeyBoolean("ENABLE_WEBPAGE_BRAND");
                if (!useBrand) {
                    strBuf.append("?brand=none");
                }
            } else if (category == CATEGORY_TYPE_KUAIDICHAXUN) {
                strBuf.append("/express.html?self_source=oem_api")
                        .append("&auth_token=");
                // An empty token is replaced by a fixed literal so that the auth_token parameter
                // is never left without a value; the same rule is used in every branch that sends
                // a token.
                String token = PrefUtil.getKeyToken();
                strBuf.append(TextUtils.isEmpty(token) ? "@@@@" : token);
                boolean enableShare = PrefUtil.getKeyBoolean("ENABLE_SHARESDK");
                if (!enableShare) {
                    strBuf.append("&share=none");
                }
                boolean useBrand = PrefUtil.getKeyBoolean("ENABLE_WEBPAGE_BRAND");
                if (!useBrand) {
                    strBuf.append("&brand=none");
                }
            } else if (category == CATEGORY_TYPE_WEIZHANGCHAXUN) {
                strBuf.append("/violationQuery.html?auth_token=");
                String token = PrefUtil.getKeyToken();
                strBuf.append(TextUtils.isEmpty(token) ? "@@@@" : token);
            } else if (category == CATEGORY_TYPE_WAIMAI) {
                // This branch discards the server base and embeds the city id, city name,
                // coordinates and address as a JSON-like "_address" parameter; any missing value
                // is appended as the text "null".
                strBuf = new StringBuffer("http://h5.m.taobao.com/dd/index.htm?_ddid=delivery");
                strBuf.append("&_address={\"cityId\":\"")
                        .append(cityId)
                        .append("\",\"cityName\":\"").append(yellowPageCity)
                        .append("\",\"longitude\":\"")
                        .append(lon)
                        .append("\",\"latitude\":\"").append(lat)
                        .append("\",\"address\":\"").append(addr).append("\"}&ttid=TTID_PLACEHOLDER");
            } else if (category == CATEGORY_TYPE_DACHE) {
                strBuf.append("/dache.html?_v=1&_token=");
                String token = PrefUtil.getKeyToken();
                strBuf.append(TextUtils.isEmpty(token) ? "@@@@" : token);
                if (!TextUtils.isEmpty(city)) {
                    strBuf.append("&city=").append(city);
                }
                if (!TextUtils.isEmpty(lat)) {
                    strBuf.append("&latitude=").append(lat);
                }
                if (!TextUtils.isEmpty(lon)) {
                    strBuf.append("&longitude=").append(lon);
                }
            } else if (category == CATEGORY_TYPE_DAOLUJIUYUAN) {
                strBuf.append("/roadRescue.html");
                if (!TextUtils.isEmpty(city))
                    strBuf.append("?city=").append(city);
            } else if (category == CATEGORY_TYPE_4SDIAN) {
                strBuf.append("/auto4s.html");
                if (!TextUtils.isEmpty(city))
                    strBuf.append("?city=").append(city);
            } else if (category == CATEGORY_TYPE_HUANLUNTAI) {
                strBuf = new StringBuffer("http://wx.tuhu.cn/Tires/Index/tires");
            } else if (category == CATEGORY_TYPE_TINGCHECHANG) {
                strBuf.append("/park.html");
            } else if (category == CATEGORY_TYPE_DINGJIUDIAN) {
                strBuf.append("/hotel.html?_v=1&_token=");
                String token = PrefUtil.getKeyToken();
                strBuf.append(TextUtils.isEmpty(token) ? "@@@@" : token);
                // The hotel city is the selected city, or the located city when the selection
                // equals the literal; it is omitted entirely when no city is selected.
                if (!TextUtils.isEmpty(yellowPageCity)) {
                    String hotelCity = yellowPageCity;
                    if (yellowPageCity.equals("全国")) {
                        hotelCity = city;
                    }
                    strBuf.append("&hotel_city=").append(hotelCity);
                }
                if (!TextUtils.isEmpty(lat)) {
                    strBuf.append("&latitude=").append(lat);
                }
                if (!TextUtils.isEmpty(lon)) {
                    strBuf.append("&longitude=").append(lon);
                }
                if (!TextUtils.isEmpty(city)) {
                    strBuf.append("&loc_city=").append(city);
                }
            } else if (category == CATEGORY_TYPE_HANGBANCHAXUN) {
                strBuf.append("/flight.html?_v=1&_token=");
                String token = PrefUtil.getKeyToken();
                strBuf.append(TextUtils.isEmpty(token) ? "@@@@" : token);
                if (!TextUtils.isEmpty(yellowPageCity)) {
                    strBuf.append("&city=").append(yellowPageCity);
                }
                if (!TextUtils.isEmpty(lat)) {
                    strBuf.append("&latitude=").append(lat);
                }
                if (!TextUtils.isEmpty(lon)) {
                    strBuf.append("&longitude=").append(lon);
                }
            } else if (category == CATEGORY_TYPE_YOUHUIHUODONG) {
                strBuf.append("/vendor_youhui.html");
            } else if (category == CATEGORY_TYPE_ZUFANG) {
                strBuf = new StringBuffer("http://i.58.com/1scK");
                if (!TextUtils.isEmpty(lat)) {
                    strBuf.append("?lat=").append(lat);
                }
                if (!TextUtils.isEmpty(lon)) {
                    strBuf.append("&lon=").append(lon);
                }
            } else if (category == CATEGORY_TYPE_ZHAOPIN) {
                strBuf = new StringBuffer("http://i.58.com/1scJ");
                if (!TextUtils.isEmpty(lat)) {
                    strBuf.append("?lat=").append(lat);
                }
                if (!TextUtils.isEmpty(lon)) {
                    strBuf.append("&lon=").append(lon);
                }
            } else if (category == CATEGORY_TYPE_JIAZHENG) {
                strBuf = new StringBuffer("http://3g.ganji.com/chubao/sh_service_living/?ifid=fuwu_hz_chubao");
                if (!TextUtils.isEmpty(lat)) {
                    strBuf.append("&lat=").append(lat);
                }
                if (!TextUtils.isEmpty(lon)) {
                    strBuf.append("&lng=").append(lon);
                }
            } else if (category == CATEGORY_TYPE_XICHE) {
                strBuf = new StringBuffer("http://" + PrefUtil.getServerHost() + "/carwash/center_detail/kuaiche2.html");
                if (!TextUtils.isEmpty(yellowPageCity))
                    strBuf.append("?city=").append(yellowPageCity);
                if (!TextUtils.isEmpty(lat)) {
                    // The separator depends on whether a '?' is already present, so with no city
                    // the latitude starts the query string ("?latitude=...") and the longitude
                    // follows with "&".
                    strBuf.append(strBuf.indexOf("?") < 0 ? "?" : "&").append("latitude=").append(lat);
                }
                if (!TextUtils.isEmpty(lon)) {
                    strBuf.append(strBuf.indexOf("?") < 0 ? "?" : "&").append("longitude=").append(lon);
                }
            } else if (category == CATEGORY_TYPE_QBIDIANKA) {
                strBuf = new StringBuffer("http://chubao.m.7881.com/procurement/tobmmain.action");
            } else if (category == CATEGORY_TYPE_ERSHOUCHE) {
                strBuf = new StringBuffer("http://3g.ganji.com/sh_ershouche/?chubao=1");
            } else if (category == CATEGORY_TYPE_JIKUAIDI) {
                strBuf.append("/send_express.html?self_source=index")
                        .append("&auth_token=");
                String token = PrefUtil.getKeyToken();
                strBuf.append(TextUtils.isEmpty(token) ? "@@@@" : token);
            } else if (category == CATEGORY_TYPE_CAIPIAO) {
                strBuf = new StringBuffer("http://m.500.com/coop.htm?coop_type=cb");
            } else if (category == CATEGORY_TYPE_GUAHAO) {
                strBuf = new StringBuffer("http://chubao.wy.guahao.com");
            } else if (category == CATEGORY_TYPE_SHOUYOUCHONGZHI) {
                strBuf = new StringBuffer("http://chubao.m.7881.com/android.action");
            }
            // Only URLs built on the "/page/" base get a channel code, joined by "&" when a query
            // string exists and by "?" otherwise: "/park.html" gains "?channel_code=...", while
            // "/recharge.html?brand=none" gains "&channel_code=..."; spaces in the code become
            // "%20".
            if (strBuf.toString().contains("/page/")) {
                if (strBuf.toString().contains("?"))
                    strBuf.append("&channel_code=" + PrefUtil.getKeyString("CHANNEL_CODE").replace(" ", "%20"));
                else
                    strBuf.append("?channel_code=" + PrefUtil.getKeyString("CHANNEL_CODE").replace(" ", "%20"));
            }
            intent.putExtra("url", strBuf.toString());
        }
        // Follows the same context and FLAG_ACTIVITY_NEW_TASK rule as launchYellowPage.
        if (context != null) {
            if (!(context instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (!(mContext instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Compares the locally stored discount version with the server version and reports true only
     * when the server number is strictly greater; for example stored "3" and fetched "5\n" give 3
     * < 5, so true; it performs a blocking network call.
     */
    public boolean hasNewDiscountAcitivity() {
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return false;
        }
        if (!CorePackageManager.isInitialized()) {
            return false;
        }

        String currentVersion = CorePackageManager.getDexLoader().storageGetItem("youhui_version");
        String newVersion = fetchYouhuiVersion();
        if (TLog.DBG) {
            TLog.e(TAG, "oldVersion: " + currentVersion + " newVersion: " + newVersion);
        }
        // An empty stored or fetched version counts as 0; a fetched value that cannot be parsed is
        // logged and also counts as 0, so the result is then false.
        int oldVer = TextUtils.isEmpty(currentVersion) ? 0 : Integer.parseInt(currentVersion);
        int newVer = 0;
        try {
            newVer = TextUtils.isEmpty(newVersion) ? 0 : Integer.parseInt(newVersion.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (oldVer < newVer) {
            return true;
        }
        return false;
    }

    /**
     * Returns the CTUrl built by the core loader, or null when the SDK is not initialized or the
     * loader is missing.
     */
    public CTUrl createCTUrl(String link) {
        if (TLog.DBG)
            Log.e(TAG, "createCTUrl");
        CTUrl url = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return url;
        }

        HashMap<String, String> para = new HashMap<String, String>();
        para.put("url", link);
        UmengDataCollect.onEvent(mContext, "ACTION_CREATE_URL", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("url", link);
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_CREATE_URL", usageMap);
        }

        if (mDexLoader != null) {
            url = mDexLoader.createCTUrl(link);
        } else {
            Log.e(TAG, "mDexLoader is null");
        }

        return url;
    }

    /**
     * Opens the given URL in the web search activity using the same context and new-task rule as
     * the other launchers; webUrl must not be null, since it is logged and converted to a string
     * before any check.
     */
    public void launchUrl(Context context, CTUrl webUrl) {
        if (TLog.DBG)
            Log.e(TAG, "launchUrl url:" + webUrl.toString());
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }

        HashMap<String, String> para = new HashMap<String, String>();
        para.put("url", webUrl.toString());
        UmengDataCollect.onEvent(mContext, "ACTION_LAUNCH_URL", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            usageMap.put("url", webUrl.toString());
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_LAUNCH_URL", usageMap);
        }

        Intent intent = new Intent(mContext, CTWebSearchPageActivity.class);
        intent.putExtra("url", webUrl.toString());

        if (context != null) {
            if (!(context instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (!(mContext instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Records the tracking info with the loader first, bypassing the analytics logging in
     * trackUserBehavior, and then launches the URL.
     */
    public void launchUrl(Context context, CTUrl webUrl, String info, int amount) {
        if (TLog.DBG)
            Log.e(TAG, "launchUrl url:" + webUrl.toString() + " " + amount);
        if (mDexLoader != null) {
            mDexLoader.trackUserBehavior(info, amount);
        }
        launchUrl(context, webUrl);
    }

    /**
     * Opens the query page without a preset query.
     */
    public void launchYellowPageQuery(Context context) {
        if (TLog.DBG)
            Log.e(TAG, "launchYellowPageQuery");
        launchYellowPageQuery(context, null);
    }

    public void launchYellowPageQuery(Context context, String query) {
        if (TLog.DBG)
            Log.e(TAG, "launchYellowPageQuery " + query);
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }

        HashMap<String, String> para = new HashMap<String, String>();
        UmengDataCollect.onEvent(mContext, "ACTION_LAUNCH_YELLOWPAGE_QUERY", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_LAUNCH_YELLOWPAGE_QUERY", usageMap);
        }

        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return;
        }

        Intent intent = new Intent(mContext, CTWebSearchPageActivity.class);
        // The query page is opened with YELLOWPAGE_QUERY_ONLINE, and the query, which may be null,
        // is passed as the "query" extra.
        intent.putExtra("type", YELLOWPAGE_QUERY_ONLINE);
        intent.putExtra("query", query);
        if (context != null) {
            if (!(context instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (!(mContext instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Stores "phone=<queryInfo>" under the core storage key "detail_tag" before launching, and the
     * detail page is opened with YELLOWPAGE_DETAIL_ONLINE.
     */
    public void launchYellowPageDetail(Context context, String queryInfo) {
        if (TLog.DBG)
            Log.e(TAG, "launchYellowPageDetail");
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }

        HashMap<String, String> para = new HashMap<String, String>();
        UmengDataCollect.onEvent(mContext, "ACTION_LAUNCH_YELLOWPAGE_DETAIL", para);
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_LAUNCH_YELLOWPAGE_DETAIL", usageMap);
        }

        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return;
        }

        // The storage write has to happen before startActivity, because the detail page receives
        // its key through core storage and not through the Intent.
        if (mDexLoader != null) {
            mDexLoader.storageSetItem("detail_tag", "phone=" + queryInfo);
        } else {
            Log.e(TAG, "mDexLoader is null");
            return;
        }

        Intent intent = new Intent(mContext, CTWebSearchPageActivity.class);
        intent.putExtra("type", YELLOWPAGE_DETAIL_ONLINE);
        if (context != null) {
            if (!(context instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            if (!(mContext instanceof Activity)
                    || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Creates a tab-mode web view through createCTWebView and then, when network access is off but
     * permission queries are on, opens the network-permission dialog on the cloud home page URL.
     */
    public CTWebView createCTWebViewForTab(Activity activity, View nativeView, int type,
            ICTWebViewListener listener) {
        if (TLog.DBG) {
            Log.e(TAG, "createCTWebViewForTab");
        }
        CTWebView ret = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return ret;
        }

        UmengDataCollect.onEvent(mContext, "ACTION_CREATE_WEBVIEW_FOR_TAB");
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_CREATE_WEBVIEW_FOR_TAB", usageMap);
        }

        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return ret;
        }

        ret = createCTWebView(activity, nativeView, type, listener, true);
        if (!PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS")
                && PrefUtil.getKeyBoolean("ENABLE_PERMISSION_QUERY")) {
            String url = WebSearchUrlString.getCloudHomePageUrl();
            PermissionQueryDialog.startNetQuery(activity, url);
        }

        return ret;
    }

    /**
     * Delegates creation to the core loader and returns null when the SDK is not initialized, the
     * pages are not copied or the loader is missing.
     */
    public CTWebView createCTWebView(Activity activity, View nativeView, int type,
            ICTWebViewListener listener, boolean forTab) {
        if (TLog.DBG) {
            Log.e(TAG, "createCTWebView");
        }
        CTWebView ret = null;
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return ret;
        }

        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return ret;
        }

        if (mDexLoader != null) {
            ret = mDexLoader.createCTWebView(activity, nativeView, type, listener, forTab);
        } else {
            Log.e(TAG, "mDexLoader is null");
        }

        return ret;
    }

    /**
     * Hands the view back to the core loader for destruction under the same initialization and
     * page-copy checks used at creation.
     */
    public void destroyCTWebView(CTWebView webView) {
        if (TLog.DBG) {
            Log.e(TAG, "destroyCTWebView");
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }

        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return;
        }

        if (mDexLoader != null) {
            mDexLoader.destroyCTWebView(webView);
        } else {
            Log.e(TAG, "mDexLoader is null");
        }
    }

    /**
     * Same as destroyCTWebView with an added analytics event, pairing with createCTWebViewForTab.
     */
    public void destroyCTWebViewForTab(CTWebView webView) {
        if (TLog.DBG) {
            Log.e(TAG, "destroyCTWebViewForTab");
        }
        if (!isInitialized()) {
            Log.e(TAG, "sdk not initialized!");
            return;
        }

        UmengDataCollect.onEvent(mContext, "ACTION_DESTROY_WEBVIEW_FOR_TAB");
        if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
            Map<String, Object> usageMap = new HashMap<String, Object>();
            UsageRecorder.record("TYPE_API_USAGE", "ACTION_DESTROY_WEBVIEW_FOR_TAB", usageMap);
        }

        if (PrefUtil.getKeyBoolean("NEED_COPY_WEBPAGE")) {
            Log.e(TAG, "webpage not copyed");
            return;
        }

        if (mDexLoader != null) {
            mDexLoader.destroyCTWebView(webView);
        } else {
            Log.e(TAG, "mDexLoader is null");
        }
    }

    /**
     * Adapts SDK state for UsageRecorder: the debug flags and token come from PrefUtil, and the
     * context is the SDK context.
     */
    private class UsageAssist extends AbsUsageAssist {
        @Override
        protected boolean isDebugMode() {
            boolean enable = PrefUtil.getKeyBoolean("ENABLE_DEBUG_LOG_ALL");
            if (enable)
                return true;
            return false;
        }

        @Override
        protected boolean isDebugServer() {
            boolean enable = PrefUtil.getKeyBoolean("ENABLE_DEBUG_SERVER");
            if (enable)
                return true;
            return false;
        }

        @Override
        protected String getToken() {
            return PrefUtil.getKeyToken();
        }

        /**
         * When the recorder reports an invalid token, the core loader is asked to activate again
         * so that a new token can be obtained.
         */
        @Override
        protected void onTokenInvalid() {
            if (mDexLoader != null) {
                mDexLoader.activate();
            }
        }

        @Override
        protected Context getContext() {
            return mContext;
        }
    }

    /**
     * Reports whether a visual keyboard is configured for this caller, keyed by caller id, the
     * located city and the fixed operator "default".
     */
    public boolean hasVisualKeyboardView(String callerId) {
        String cityId = VisualKeyboardUtil.locate();
        // The suffix text comes from a string resource looked up by name at runtime; if the
        // resource does not exist, getIdentifier returns 0 and getString throws.
        String suffix = mContext.getString(mContext.getResources().getIdentifier(
                "daltedex_visual_keyboard_city_suffix", "string", mContext.getPackageName()));
        // When the located city contains the suffix, only the final character is removed, for
        // example a three-character value becomes two characters; the result is then used as the
        // lookup city.
        if (!TextUtils.isEmpty(cityId) && mContext != null && cityId.contains(suffix)) {
            cityId = cityId.substring(0, cityId.length() - 1);
        }
        String operator = "default";
        TLog.i("VisualKeyboard", "city:" + cityId + " operator:" + operator);
        VisualKeyboardUtil.VisualKeyboardDataKey key = new VisualKeyboardUtil.VisualKeyboardDataKey(callerId, cityId, operator);
        return VisualKeyboardUtil.shouldShowVisualKeyboard(key);
    }

    /**
     * Builds a VisualKeyboard for the caller, wires its listeners, starts the merchant and coupon
     * lookups, and returns the keyboard's view already marked as showing.
     */
    public View getVisualKeyboardView(String callerId, IDialCallback callback) {

        String cityId = VisualKeyboardUtil.locate();
        String suffix = mContext.getString(mContext.getResources().getIdentifier(
                "daltedex_visual_keyboard_city_suffix", "string", mContext.getPackageName()));
        if (!TextUtils.isEmpty(cityId) && mContext != null && cityId.contains(suffix)) {
            cityId = cityId.substring(0, cityId.length() - 1);
        }
        String operator = "default";
        TLog.i("VisualKeyboard", "city:" + cityId + " operator:" + operator);
        VisualKeyboardUtil.VisualKeyboardDataKey key = new VisualKeyboardUtil.VisualKeyboardDataKey(callerId, cityId, operator);

        VisualKeyboardUtil.VisualKeyboardConfigCursor config =
                new VisualKeyboardUtil.VisualKeyboardConfigCursor(VisualKeyboardUtil.getKeyboardLayout(key));
        final VisualKeyboard vKeyboard = new VisualKeyboard(mContext, callerId,
                VisualKeyboardUtil.getName(key), config, VisualKeyboardUtil.getIntroFlag(key));
        // Discount info delivered to the listener is copied straight into the keyboard.
        vKeyboard.setOnDiscountInfoListener(new OnDiscountInfoListener() {

            @Override
            public void onDiscountInfo(String nativeTitle, String discount, String action) {
                if (TLog.DBG)
                    Log.e(TAG, "onDiscountInfo called");
                vKeyboard.setDiscount(nativeTitle, discount, action);
            }
        });

        // Builds the merchant URL from the server host, the located city and the caller id, then
        // posts it as the message payload to the shared handler; nothing is posted if the core
        // package is not initialized or the handler is null.
        Thread merchantQuery = new Thread() {
            @Override
            public void run() {
                if (CorePackageManager.isInitialized()) {
                    String cityId = VisualKeyboardUtil.locate();
                    StringBuilder sb = new StringBuilder();
                    String suffix = mContext.getString(mContext.getResources().getIdentifier(
                            "daltedex_visual_keyboard_city_suffix", "string", mContext.getPackageName()));
                    if (!TextUtils.isEmpty(cityId) && mContext != null && cityId.contains(suffix)) {
                        cityId = cityId.substring(0, cityId.length() - 1);
                    }
                    sb.append("http://").append(PrefUtil.getServerHost());
                    sb.append("/discount/get_merchant/");
                    sb.append("?city_id=");
                    sb.append(cityId);

                    sb.append("&caller_id=");
                    sb.append(callerId);
                    Message msg = new Message();
                    msg.obj = sb.toString();
                    // The handler is assigned below but before merchantQuery.start(), so this
                    // thread sees the new handler for this keyboard.
                    if (sVisualKeyboardHandler != null) {
                        sVisualKeyboardHandler.sendMessage(msg);
                    }

                    if (TLog.DBG)
                        TLog.e("WebShopAdapter", "shop info: " + sb.toString());
                }
            }
        };

        // Replaces the shared static handler; when a message arrives it turns the URL into a CTUrl
        // through the core loader and opens it inside this keyboard, ignoring empty URLs or a null
        // CTUrl.
        sVisualKeyboardHandler = new VisualKeyboardHandler(this, vKeyboard) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String url = (String) msg.obj;
                if (!TextUtils.isEmpty(url)) {
                    TLog.e("WebShop", "url:" + url);
                    if (CorePackageManager.isInitialized()
                            && CorePackageManager.getDexLoader() != null) {
                        CTUrl urlObj = CorePackageManager.getDexLoader().createCTUrl(url);
                        if (urlObj != null) {
                            TLog.e("WebShop", "GoodUrl");
                            if (vKeyboard != null) {
                                vKeyboard.launchURL(urlObj);
                            }
                        }
                    }

                }
            }
        };
        // Both lookups run on their own threads, so this method returns the view without waiting
        // for merchant or coupon data.
        merchantQuery.start();
        new CouponQueryThread(this, callerId).start();
        vKeyboard.setOnDiscountClickListener(new DiscountClickListener(this));
        vKeyboard.setOnSubMenuClickListener(new SubMenuClickListener(this, vKeyboard, callerId, callback));
        vKeyboard.setOnDismissClickListener(new DismissClickListener(this, vKeyboard, callback, callerId));

        // A key press updates the keyboard text and logs the configured keyboard name with the
        // pressed key as type "0".
        vKeyboard.setOnKeyClickListener(new OnKeyClickListener() {

            @Override
            public void onClick(String content, String callerId, String city, String operator) {

                vKeyboard.updateText(content);

                String name = VisualKeyboardUtil.getName(new VisualKeyboardUtil.VisualKeyboardDataKey(callerId, city, operator));
                HashMap<String, String> para = new HashMap<String, String>();
                para.put("query", name);
                para.put("key", content);
                para.put("type", "0");
                UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_VISUAL_KEYBOAR_YELLOWPAGE", para);
                if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
                    Map<String, Object> usageMap = new HashMap<String, Object>();
                    usageMap.put("query", name);
                    usageMap.put("key", content);
                    usageMap.put("type", "0");
                    UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_VISUAL_KEYBOAR_YELLOWPAGE", usageMap);
                }

            }
        });

        // A direct call is logged as type "1" with key "1" whether or not a callback was supplied.
        vKeyboard.setDirectlyCallListener(new IDirectlyCallListener() {

            @Override
            public void onClick(String phoneNumber) {
                if (callback != null) {
                    // Numbers that are empty or shorter than three characters are reported to the
                    // keyboard as a failure; for example "12" fails while "110" reaches
                    // callback.onDial.
                    if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 3) {
                        vKeyboard.performResolveAddrFailure(null);
                    } else {
                        // The boolean returned by onDial decides which make-call status text
                        // VisualKeyboardUtil produces for the keyboard.
                        boolean isOK = callback.onDial(phoneNumber);

                        String statusMsg = VisualKeyboardUtil.updateStatus(
                                VisualKeyboardUtil.BOTTOM_DISMISS_STATUS_MAKE_CALL,
                                isOK);
                        if (vKeyboard != null) {
                            vKeyboard.updateStatus(statusMsg);
                        }
                    }
                }
                HashMap<String, String> para = new HashMap<String, String>();
                para.put("query", callerId);
                para.put("key", "1");
                para.put("type", "1");
                UmengDataCollect.onEvent(mContext, "ACTION_SEARCH_VISUAL_KEYBOAR_YELLOWPAGE", para);
                if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
                    Map<String, Object> usageMap = new HashMap<String, Object>();
                    usageMap.put("query", callerId);
                    usageMap.put("key", "1");
                    usageMap.put("type", "1");
                    UsageRecorder.record("TYPE_API_USAGE", "ACTION_SEARCH_VISUAL_KEYBOAR_YELLOWPAGE", usageMap);
                }

            }
        });
        vKeyboard.setShowing(true);
        return vKeyboard.getView();
    }
}
