/*
 * Bridges a WebView's page script to native phone features: preferences, login and auth-token
 * storage, location, cell info, calls and messages, APK downloads, image saving, yellow-page
 * search and back/forward history. Each @JavascriptInterface method runs on the WebView's
 * JavaScript bridge thread, so any step that touches the WebView or activity navigation is posted
 * to the UI thread with runOnUiThread. Results go back to the page as return values, often JSON
 * text, or as a later "javascript:" URL that calls a page-supplied callback. The constructor may
 * bind to an OEM module service over AIDL, whose proxy shareMessage uses, and the owner must call
 * destroy() to release that binding.
 */
package com.daltedex.phoneservice.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.daltedex.common.utils.NetworkLocalImageUtil;
import com.daltedex.nativejsapis.JavascriptHandler;
import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.net.DownloadManager;
import com.daltedex.phoneservice.netservice.ActivationInfo;
import com.daltedex.phoneservice.tracking.Tracking;
import com.daltedex.phoneservice.utils.LoginUtil;
import com.daltedex.phoneservice.utils.NetworkUtil;
import com.daltedex.phoneservice.utils.PrefUtil;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.provider.ISearchResult;
import com.daltedex.smartdialer.model.provider.YellowPageResult;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.aidl.IOemModuleShare;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the native calls page script can use, on top of the shared JavascriptHandler base; many
 * overrides only add a debug log before delegating to the base class.
 */
public class CTJavascriptInterface extends JavascriptHandler {

    /**
     * Key names read from the JSON object passed to downloadApk; url and packageName must be
     * present, and every other key is optional.
     */
    public static final String DOWNLOAD_PARAM_URL = "url";
    public static final String DOWNLOAD_PARAM_PKGNAME = "packageName";
    public static final String DOWNLOAD_PARAM_APPNAME = "appName";
    public static final String DOWNLOAD_PARAM_NEED_CONFIRM = "downloadConfirm";
    public static final String DOWNLOAD_PARAM_AUTO_START = "autoStart";
    public static final String DOWNLOAD_PARAM_NON_WIFI_REMINDER = "nonWifiReminder";
    public static final String DOWNLOAD_PARAM_AUTO_INSTALL = "autoInstall";
    public static final String DOWNLOAD_PARAM_REQUEST_TOKEN = "requestToken";

    private static final String WEB_SEARCH_ALBUM_NAME = "web_search_images";
    public static final String NATIVE_PARAM_METRICS_WIDTH = "native_param_metrics_width";
    public static final String NATIVE_PARAM_METRICS_HEIGHT = "native_param_metrics_height";
    public static final String NATIVE_PARAM_LOCATION = "native_param_location";
    public static final String NATIVE_PARAM_LOCATE_CACHE_TIME = "native_param_locate_cache_time";
    public static final String NATIVE_PARAM_CITY = "native_param_city";
    public static final String NATIVE_PARAM_CITY_CACHE_TIME = "native_param_city_cache_time";
    public static final String NATIVE_PARAM_ADDR = "native_param_addr";
    public static final String NATIVE_PARAM_ADDR_CACHE_TIME = "native_param_addr_cache_time";
    public static final String NATIVE_PARAM_SKIN_PACK = "native_param_skin_pack";
    public static final String NATIVE_PARAM_TICKET_TYPE = "native_param_ticket_type";

    /**
     * Callback contract that takes the name of a page function to call after a login.
     */
    public interface IWebSearchJavaScript {
        void setLoginCallback(String callbackName);
    }

    private WebView mWebView;
    private WebViewManager mWebViewManager;
    /**
     * AIDL proxy to the OEM module. It is null until onServiceConnected runs and again after a
     * disconnect, so callers must check it on every use.
     */
    private IOemModuleShare oemModuleAIDL = null;


    private static final String AIDL_ACTION_NAME = "com.daltedex.smartdialer.AIDL";
    private static final String OEM_MODULE_PACKAGE_NAME = "com.daltedex.smartdialer_oem_module";


    public CTJavascriptInterface(WebView webView, WebViewManager webViewManager) {
        super(webViewManager.getActivity(), webView);
        mWebView = webView;
        mWebViewManager = webViewManager;

        // Binding is only tried when the ENABLE_SHARESDK preference is true; it defaults to false.
        if (PrefUtil.getKeyBoolean("ENABLE_SHARESDK", false)) {
            try {
                // only bind when the OEM module package is present
                mWebViewManager.getActivity().getPackageManager().getApplicationInfo
                        (OEM_MODULE_PACKAGE_NAME, PackageManager.GET_UNINSTALLED_PACKAGES);
                // getApplicationInfo above throws NameNotFoundException when the OEM package is
                // absent, which skips this bindService call and leaves mIsBind false. The result
                // is kept so that destroy() unbinds only a binding that was actually requested.
                mIsBind = mWebViewManager.getActivity().bindService(new Intent(AIDL_ACTION_NAME).setPackage(OEM_MODULE_PACKAGE_NAME), serviceConnection,
                        Context.BIND_AUTO_CREATE);
            } catch (PackageManager.NameNotFoundException e) {
                TLog.e("nick", "NameNotFoundException");
            }
        }

    }

    /**
     * Declared below the constructor, but field initializers run before the constructor body, so
     * serviceConnection is already set when bindService receives it.
     */
    private boolean mIsBind;
    /**
     * Swaps the AIDL proxy in and out as the OEM service connects and disconnects; shareMessage
     * reads whatever value is current.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            oemModuleAIDL = IOemModuleShare.Stub.asInterface(service);
            if (TLog.DBG) {
                TLog.e("nick", "aidl onServiceConnected");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            oemModuleAIDL = null;
            if (TLog.DBG) {
                TLog.e("nick", "aidl onServiceDisConnected");
            }
        }
    };

    private static final String PERMISSION_QUERY_DIALOG_CLASS = "com.daltedex.smartdialer.websearch.PermissionQueryDialog";
    private static final String EXTRA_RETRY_URL = "com.daltedex.smartdialer.websearch.query_retryurl";


    /**
     * Opens the permission dialog activity by class name inside this app's package and passes
     * along the URL to retry. FLAG_ACTIVITY_NEW_TASK lets the start proceed however the activity
     * context is set up.
     */
    private void startNetQuery(String url) {
        Intent intent = new Intent();
        intent.setClassName(mWebViewManager.getActivity().getPackageName(), PERMISSION_QUERY_DIALOG_CLASS);
        intent.putExtra(EXTRA_RETRY_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWebViewManager.getActivity().startActivity(intent);
    }

    /**
     * Two-argument form that always saves into the fixed web_search_images album through the base
     * class.
     */
    @JavascriptInterface
    public void saveImage(String url, String name) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "saveImage");
        super.saveImage(url, WEB_SEARCH_ALBUM_NAME, name);
    }

    @JavascriptInterface
    public void refreshPageWithIndex(int index) {

    }

    @JavascriptInterface
    public void goBackOrForward(final int index, boolean isRefresh) {

    }

    @JavascriptInterface
    public void removeAllAfterPage(String url) {

    }

    @JavascriptInterface
    public void saveFixedPage(String url) {

    }

    @JavascriptInterface
    public void setChooseCity(String city) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "setChooseCity");
    }


    @JavascriptInterface
    public void setRightTopMenu(String menuText, boolean hideDefault) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "setRightTopMenu");
    }


    /**
     * The type string picks the parser. Boolean.valueOf never throws and turns anything but "true"
     * (ignoring case) into false. For example, type "int" with value "12" stores 12, while "int"
     * with "abc" throws NumberFormatException, which is caught and logged, and nothing is stored.
     * A null type also lands in the catch.
     */
    @JavascriptInterface
    public void setPrefKey(String key, String type, String value) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "setPrefKey");
        try {
            if (type.equals("string")) {
                PrefUtil.setKey(key, value);
            } else if (type.equals("boolean")) {
                PrefUtil.setKey(key, Boolean.valueOf(value).booleanValue());
            } else if (type.equals("int")) {
                PrefUtil.setKey(key, Integer.valueOf(value).intValue());
            } else if (type.equals("long")) {
                PrefUtil.setKey(key, Long.valueOf(value).longValue());
            } else {
                TLog.e("setPrefKey", "not valid key type: " + type);
            }
        } catch (Exception e) {
            TLog.e("setPrefKey", "type and value not matched: type " + type + " , value " + value);
        }
    }

    /**
     * Returns the stored value as text, or null for an unknown type or a default that cannot be
     * parsed. For example, type "boolean" with default "x" reads the key with the default false.
     */
    @JavascriptInterface
    public String getPrefKey(String key, String type, String defaultValue) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getPrefKey");
        String ret = null;
        try {
            if (type.equals("string")) {
                ret = PrefUtil.getKeyString(key, defaultValue);
            } else if (type.equals("boolean")) {
                ret = String.valueOf(PrefUtil.getKeyBoolean(key, Boolean.valueOf(defaultValue).booleanValue()));
            } else if (type.equals("int")) {
                ret = String.valueOf(PrefUtil.getKeyInt(key, Integer.valueOf(defaultValue).intValue()));
            } else if (type.equals("long")) {
                ret = String.valueOf(PrefUtil.getKeyLong(key, Long.valueOf(defaultValue).longValue()));
            } else {
                TLog.e("getPrefKey", "not valid type: " + type + " for key: " + key);
            }
        } catch (Exception e) {
            TLog.e("getPrefKey", "type and defaultValue not matched: type " + type + " , value " + defaultValue + " for key: " + key);
        }
        return ret;
    }

    @JavascriptInterface
    public String getNetName() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getNetName");
        return NetworkUtil.getNetName();
    }

    @JavascriptInterface
    public int getDefaultSimCard() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getDefaultSimCard");
        return 1;
    }

    @JavascriptInterface
    public boolean isDualSimPhone() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "isDualSimPhone");
        return false;
    }

    @JavascriptInterface
    public int getReadySim() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getReadySim");
        return 1;
    }

    /**
     * Ignores extra and does the same as locate(): it asks PhoneService to locate only once that
     * service is initialized.
     */
    @JavascriptInterface
    public void locateGpsFirst(String extra) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "locateGpsFirst");
        if (PhoneService.initialized()) {
            PhoneService.getInstance().locate();
        }
    }

    @JavascriptInterface
    public boolean isLocationSerivceAvailable() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "isLocationSerivceAvailable");
        // Reports false whenever PhoneService is not yet initialized, without querying the locate
        // manager.
        return PhoneService.initialized() ?
                PhoneService.getInstance().getLocateManager().isLocationServiceAvailable() :
                false;
    }

    @Override
    @JavascriptInterface
    public int getApiLevel() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getApiLevel");
        return 13;
    }

    @JavascriptInterface
    public void locate() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "locate");
        if (PhoneService.initialized()) {
            PhoneService.getInstance().locate();
        }
    }

    @JavascriptInterface
    public void showToast(String text) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "showToast");
        Toast.makeText(mWebViewManager.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies each top-level key of the page's JSON into a Tracking entry with the fixed id
     * track_id_webpage, then submits it. getString turns numbers and booleans into text. Malformed
     * JSON is caught and printed, and nothing is tracked.
     */
    @JavascriptInterface
    public void appendScenarioNode(String scenarioNode) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "appendScenarioNode");
        try {
            Tracking scenarioTracking = new Tracking("track_id_webpage");

            JSONObject json = new JSONObject(scenarioNode);
            Iterator<String> itr = json.keys();

            while (itr.hasNext()) {
                String key = itr.next().toString();
                scenarioTracking.addParam(key, json.getString(key));
            }

            Tracking.trackUserBehavior(scenarioTracking.getTrackingInfo(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void backHome() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "backHome");
        // WebView history must be read and changed on the UI thread, so the jump is posted there.
        mWebViewManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebBackForwardList backForwardList = mWebView.copyBackForwardList();
                int currentIndex = backForwardList.getCurrentIndex();
                // A negative step count goes back that many entries. At current index 3 this is
                // -3, which lands on entry 0, the first page in the history.
                int steps = 0 - currentIndex;
                mWebView.goBackOrForward(steps);
            }
        });
    }

    @JavascriptInterface
    public void backWithRefresh(boolean refresh) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "backWithRefresh " + refresh);
        // Only records the flag in preferences; this method does not navigate.
        PrefUtil.setKey("back_with_refresh", refresh);
    }

    @JavascriptInterface
    public void callPhoneLevel4(String number, String extra, boolean direct) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "callPhoneLevel4");
        // Null or empty numbers are ignored. The direct flag does not take part in the call.
        if (!TextUtils.isEmpty(number)) {
            super.callPhone(number, extra);
        }
    }

    @JavascriptInterface
    public boolean needLogin(String url) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "needLogin " + url);
        return LoginUtil.needLogin(url);
    }

    @JavascriptInterface
    public boolean isLogged() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "isLogged");
        return LoginUtil.isLogged();
    }

    @JavascriptInterface
    public String getLoginNumber() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getLoginNumber");
        return LoginUtil.getPhoneNumber();
    }

    @JavascriptInterface
    public void login(String phone_number, String phone_type, String secret) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "login");
        // Hands the credentials and the activity to the service assistant's JavaScript callback,
        // which performs the login.
        PhoneService.getServiceAssist().getJavascriptCallback().login(phone_number, phone_type, secret, mWebViewManager.getActivity());
    }

    @JavascriptInterface
    public String getSecret() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getSecret");
        return LoginUtil.getSecret();
    }

    @JavascriptInterface
    public int getTabbarHeightInPixels() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getTabbarHeightInPixels");
        return 0;
    }

    @JavascriptInterface
    public boolean needFetchWebpageConfig(String url) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "needFetchWebpageConfig " + url);
        return PhoneService.getServiceAssist().getJavascriptCallback().needFetchWebpageConfig(url, mWebViewManager.getActivity());
    }

    @JavascriptInterface
    public String getWebpageConfigUrl(String url) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getWebpageConfigUrl " + url);
        return PhoneService.getServiceAssist().getJavascriptCallback().getWebpageConfigUrl(url);
    }

    @JavascriptInterface
    public void startExternalLinkWebView(String url, String name) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "startExternalLinkWebView");
        // When network access has not been granted, the permission dialog is shown with the URL so
        // it can be retried. Otherwise the URL opens in a new CT web view.
        if (!PhoneService.getServiceAssist().isNetworkSetAccessible()) {
            startNetQuery(url);
        } else {
            PhoneService.getServiceAssist().loadCTWebView(url, name, true);
        }
    }

    @JavascriptInterface
    public void startExternalLinkWebViewHideNavigationBar(String url, String name) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "startExternalLinkWebViewHideNavigationBar");
        // Follows the same steps, with the same arguments to loadCTWebView, as
        // startExternalLinkWebView.
        if (!PhoneService.getServiceAssist().isNetworkSetAccessible()) {
            startNetQuery(url);
        } else {
            PhoneService.getServiceAssist().loadCTWebView(url, name, true);
        }
    }

    @JavascriptInterface
    public void scanQRCode() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "scanQRCode");
        PhoneService.getServiceAssist().getJavascriptCallback().scanQRCode(mWebViewManager.getActivity());
    }

    @JavascriptInterface
    public String getCellInfo() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getCellInfo");
        // Returns the JSON array [cellId, locId, baseId]. A GSM cell fills the first two and a
        // CDMA cell fills the third. A null or other location type leaves all three at zero,
        // giving "[0,0,0]". For example, GSM cid 1234 and lac 56 give "[1234,56,0]".
        TelephonyManager tm = (TelephonyManager) mWebViewManager.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        CellLocation cellLocation = tm.getCellLocation();

        int cellId = 0, locId = 0, baseId = 0;

        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation cell = (GsmCellLocation) cellLocation;

            cellId = cell.getCid();
            locId = cell.getLac();

        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation cell = (CdmaCellLocation) cellLocation;

            baseId = cell.getBaseStationId();
        }
        return new JSONArray().put(cellId).put(locId).put(baseId).toString();
    }

    @JavascriptInterface
    public void alipay(String param, String source) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "alipay");
        // The WebView is passed along so the payment callback can report back to the page.
        PhoneService.getServiceAssist().getJavascriptCallback().pay(param, source, mWebViewManager.getActivity(), mWebView);

    }

    @JavascriptInterface
    public void backPage() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "backPage");
        // Posted to the UI thread because the manager's back navigation acts on the WebView.
        mWebViewManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewManager.back();
            }
        });
    }

    @JavascriptInterface
    public void onUMengEvent(String param) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "onUMengEvent");
    }

    @Override
    @JavascriptInterface
    public void setAuthToken(String token) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "setAuthToken");
        // Stores the token in cookie form. Token "abc" is saved as "auth_token=abc; Path=/", the
        // format getAuthToken parses.
        PrefUtil.setKey("phone_service_cookie", "auth_token=" + token + "; Path=/");
    }

    @Override
    @JavascriptInterface
    public String getAuthToken() {
        // An empty default means a missing preference yields "".
        String cookie = PrefUtil.getKeyString("phone_service_cookie", "");
        if (TLog.DBG) {
            Log.e("CTJavascriptInterface", "getAuthToken");
        }
        String ret = "";

        if(cookie != null){
            // Takes the text between "auth_token=" and the next ';', or the end of the string. For
            // "auth_token=abc; Path=/", start is 0+11=11 and end is 14, giving "abc". With no
            // "auth_token=" present, the result is "".
            int start = cookie.indexOf("auth_token=");
            if(start >= 0){
                start += "auth_token=".length();

                int end = cookie.indexOf(";", start);
                if(end < 0){
                    end = cookie.length();
                }

                ret = cookie.substring(start, end);
            }
        }
        return ret;
    }

    @JavascriptInterface
    public void recordUsage(String key, String data, String extar) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "recordUsage");

    }

    @JavascriptInterface
    public void delTabbarRedPointInfo(String name) {
    }


    @JavascriptInterface
    public String getTabbarRedPointInfo() {
        return "";
    }

    @JavascriptInterface
    public String storageGetItem(String key) {
        if (TLog.DBG) {
            // In debug builds the value is read from LocalStorage once more for each log line, in
            // addition to the lookup that is returned.
            Log.e("CTJavascriptInterface", "storageGetItem " + key + " value " + LocalStorage.getInst().get(key));
            if (key.equals("express_history_cache")) {
                Log.e("express", "storageGetItem " + key + " value " + LocalStorage.getInst().get(key));
            }
        }
        return LocalStorage.getInst().get(key);
    }

    @JavascriptInterface
    public void storageSetItem(String key, String value) {
        if (TLog.DBG) {
            Log.e("CTJavascriptInterface", "storageSetItem " + key + " " + value);
            if (key.equals("express_history_cache")) {
                Log.e("express", "storageSetItem " + key + " " + value);
            }
        }
        // Stores page data in the shared LocalStorage singleton, so every page that uses this
        // bridge sees the same keys.
        LocalStorage.getInst().put(key, value);
    }

    /**
     * The yellow-page entries the engine finds for a keyword, or for phone-pad digits:
     * [{"id":..,"name":..,"phone":..}].
     */
    @JavascriptInterface
    public String queryYellowPage(String keyword) {
        JSONArray entries = new JSONArray();
        // Trims and lower-cases the query. A null keyword becomes "", and an empty query or an
        // uninitialized engine returns "[]" without searching.
        String query = keyword == null ? "" : keyword.trim().toLowerCase();
        if (!TEngine.isInitialized() || query.isEmpty()) return entries.toString();
        // A digits-only query searches the dial list and anything else searches the yellow-page
        // list. For example, "114" uses SEARCH_DIAL and "taxi" uses SEARCH_YELLOW_PAGE.
        int list = TextUtils.isDigitsOnly(query) ? TEngine.SEARCH_DIAL : TEngine.SEARCH_YELLOW_PAGE;
        try {
            for (ISearchResult hit : TEngine.getInst().queryYellowPage(query, list)) {
                // Each hit is cast to YellowPageResult and becomes one {"id","name","phone"}
                // object, taking name from getMain and phone from getAlt.
                YellowPageResult entry = (YellowPageResult) hit;
                entries.put(new JSONObject().put("id", entry.getId()).put("name", entry.getMain())
                        .put("phone", entry.getAlt()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries.toString();
    }

    @JavascriptInterface
    public void storageRemoveItem(String key) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "storageRemoveItem " + key);
        LocalStorage.getInst().remove(key);
    }

    @Override
    @JavascriptInterface
    public String getPhoneNumber() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getPhoneNumber");
        // Adds only a debug log before using the base class lookup.
        return super.getPhoneNumber();
    }

    @Override
    @JavascriptInterface
    public String getServerIp() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getServerIp");
        return null;
    }

    @Override
    @JavascriptInterface
    public boolean isInstalled(String pkgName, String className) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "isInstalled");
        return super.isInstalled(pkgName, className);
    }

    @Override
    @JavascriptInterface
    public boolean isNetworkAvailable() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "isNetworkAvailable");
        return NetworkUtil.isNetworkAvailable();
    }

    @Override
    @JavascriptInterface
    public void refreshAuthToken(String message) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "refreshAuthToken");
        // The message is not read. Reactivation with "new" runs only once PhoneService is
        // initialized.
        if (PhoneService.initialized()) {
            PhoneService.getInstance().activate("new");
        }
    }

    @Override
    @JavascriptInterface
    public void launchLocalApp(String pkgName, String downloadUrl, String appName, String extra, boolean hasGift) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "launchLocalApp");
        super.launchLocalApp(pkgName, downloadUrl, appName, extra, hasGift);
    }

    @Override
    @JavascriptInterface
    public void launchLocalAppByClassName(String pkgName, String downloadUrl, String appName, String activityClassName, boolean hasGift) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "launchLocalAppByClassName");
        super.launchLocalAppByClassName(pkgName, downloadUrl, appName, activityClassName, hasGift);
    }

    @Override
    @JavascriptInterface
    public void openMap(String address) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "openMap");
        super.openMap(address);
    }

    @Override
    @JavascriptInterface
    public void sendMessage(String number, String message, String title) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "sendMessage");
        super.sendMessage(number, message, title);
    }

    @Override
    @JavascriptInterface
    public void switchSkin(String pkgName) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "switchSkin");

    }

    @Override
    @JavascriptInterface
    public void restart() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "restart");

    }

    @Override
    @JavascriptInterface
    public void shareMessage(String jsonStr) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "shareMessage");
        try {
            // Shares are dropped without notice while the OEM service is not bound. A
            // RemoteException from the binder lands in the catch.
            if (oemModuleAIDL != null) {
                oemModuleAIDL.shareMessage(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void downloadApk(String param) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "downloadApk");
        try {
            JSONObject json = new JSONObject(param);
            // getString throws JSONException when url or packageName is missing. The catch below
            // then ends the call without a toast or a download.
            String url = json.getString(DOWNLOAD_PARAM_URL);
            String packageName = json.getString(DOWNLOAD_PARAM_PKGNAME);
            // Each optional flag defaults to false when its key is absent. needConfirm, appName,
            // nonWifiReminder and autoInstall are the values passed to the download.
            boolean needConfirm = json.has(DOWNLOAD_PARAM_NEED_CONFIRM) ? json.getBoolean(DOWNLOAD_PARAM_NEED_CONFIRM) : false;
            String appName = "";
            if (json.has(DOWNLOAD_PARAM_APPNAME)) {
                appName = json.getString(DOWNLOAD_PARAM_APPNAME);
            }

            boolean autoStart = json.has(DOWNLOAD_PARAM_AUTO_START) ? json.getBoolean(DOWNLOAD_PARAM_AUTO_START) : false;

            boolean nonWifiReminder = json.has(DOWNLOAD_PARAM_NON_WIFI_REMINDER) ? json.getBoolean(DOWNLOAD_PARAM_NON_WIFI_REMINDER) : false;

            boolean autoInstall = json.has(DOWNLOAD_PARAM_AUTO_INSTALL) ? json.getBoolean(DOWNLOAD_PARAM_AUTO_INSTALL) : false;

            boolean requestToken = json.has(DOWNLOAD_PARAM_REQUEST_TOKEN) ? json.getBoolean(DOWNLOAD_PARAM_REQUEST_TOKEN) : false;

            // An installed package, checked with no class name, shows a toast saying the app is
            // already installed instead of downloading.
            if (isInstalled(packageName, null)) {
                Toast.makeText(mWebViewManager.getActivity(), "已安装此应用", Toast.LENGTH_LONG).show();
            } else {
                // DownloadManager is initialized with the activity right before getInstance() is
                // used, so the singleton has a context on the first download.
                DownloadManager.init(mWebViewManager.getActivity());
                DownloadManager.getInstance().downloadWebViewApk(url, needConfirm, appName, nonWifiReminder, autoInstall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getContentProviderDomain() {
        if (TLog.DBG) {
            Log.e("CTJavascriptInterface", "getContentProviderDomain");
        }
        // Delegates to the service assistant; this method adds only a debug log.
        return PhoneService.getServiceAssist().getContentProviderDomain();
    }

    @JavascriptInterface
    public boolean enableNetworkAccess() {
        if (TLog.DBG) {
            Log.e("CTJavascriptInterface", "enableNetworkAccess");
        }

        return PhoneService.getServiceAssist().enableNetworkAccess();
    }

    @JavascriptInterface
    public String getActivationJsonInfo() {
        if (TLog.DBG) {
            Log.e("CTJavascriptInterface", "getActivationJsonInfo");
        }

        // Returns "" rather than null when there is no activation info, so the page always
        // receives a string.
        JSONObject info = ActivationInfo.getActivationInfo();

        if (info != null) {
            return info.toString();
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public boolean saveImage(String imgUrl, String filename, String directory, final String jsCallback) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "saveImage");
        boolean ret = false;
        try {
            // The page names the folder, which is kept inside the external storage.
            File target = new File(directory, filename);
            File base = Environment.getExternalStorageDirectory();
            // Canonical paths resolve ".." and symbolic links before the comparison, and the added
            // separator requires the target to lie strictly below the storage root. For example,
            // "/sdcard/Pictures/../../data" resolves to "/data", is refused, and ret stays false.
            if (target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                // Any download, decode or save failure throws into the catch below, and the method
                // reports false.
                byte[] data = NetworkLocalImageUtil.getImageFromNetwork(imgUrl);
                ret = NetworkLocalImageUtil.saveFile(BitmapFactory.decodeByteArray(data, 0, data.length), target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is turned into a call suffix. Callback "onSaved" becomes
        // "javascript:onSaved(true)" or "javascript:onSaved(false)".
        final String extParam = ret ? "(true)" : "(false)";

        // The callback fires on the UI thread on failure as well as on success, whenever a
        // callback name was given.
        if (!TextUtils.isEmpty(jsCallback)) {
            mWebViewManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + jsCallback + extParam);
                }
            });
        }

        return ret;
    }

    @JavascriptInterface
    public boolean isHongkong() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "isHongkong");
        // Compares the country ISO code returned by the callback with exactly "HK"; the comparison
        // is case-sensitive.
        return PhoneService.getServiceAssist().getJavascriptCallback()
                .getCountryISO().equals("HK");
    }


    @JavascriptInterface
    public boolean hasTabMark(String page) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "hasTabMark");
        return false;
    }

    @JavascriptInterface
    public void removeTabMark(String page) {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "removeTabMark");
    }

    @JavascriptInterface
    public void removeTabMark() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "removeTabMark");
    }

    @JavascriptInterface
    private void updateNewMarkWebVisibility() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "updateNewMarkWebVisibility");
    }

    /**
     * Lists the whole history as [{"index","url","originalUrl","title","current"}], where only the
     * entry at the current index has current set to true.
     */
    @JavascriptInterface
    public String getBackForwardList() {
        if (TLog.DBG) Log.e("CTJavascriptInterface", "getBackForwardList");
        JSONArray pages = new JSONArray();

        WebBackForwardList list;
        try {
            // copyBackForwardList has to run on the UI thread, so it is wrapped in a FutureTask
            // and posted there.
            FutureTask<WebBackForwardList> task = new FutureTask<WebBackForwardList>(new Callable<WebBackForwardList>() {
                @Override
                public WebBackForwardList call() {
                    return mWebView.copyBackForwardList();
                }
            });
            mWebViewManager.getActivity().runOnUiThread(task);
            // get() blocks the bridge thread until the UI thread has run the task. When this is
            // called on the UI thread itself, runOnUiThread runs the task at once, so get()
            // returns straight away.
            list = task.get();

            for (int i = 0; i < list.getSize(); i++) {
                WebHistoryItem item = list.getItemAtIndex(i);

                JSONObject page = new JSONObject();
                page.put("index", i);
                page.put("url", item.getUrl());
                page.put("originalUrl", item.getOriginalUrl());
                page.put("title", item.getTitle());
                page.put("current", list.getCurrentIndex() == i);

                pages.put(page);
            }
        } catch (JSONException e) {

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return pages.toString();
    }

    /**
     * Must be called when the bridge is discarded, to release the OEM service binding. Clearing
     * mIsBind makes any later call do nothing, so unbindService runs at most once.
     */
    public void destroy() {
        if (mIsBind) {
            mWebViewManager.getActivity().unbindService(serviceConnection);
            mIsBind = false;
        }
    }
}
