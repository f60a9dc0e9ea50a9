/*
 * Implements the phone service as a process-wide singleton. initialize stores the assistant,
 * context and instance in static fields, sets up preferences, usage recording, post processing,
 * local storage and the working directory, and then creates the network, local and location
 * managers. Most queries and uploads pass straight to NetServiceManager, and SMS filtering goes to
 * LocalServiceManager. Every web view created is kept in a table with its manager, so deinitialize
 * and the reload callback can reach them all.
 */
package com.daltedex.phoneservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.phoneservice.localservice.LocalServiceManager;
import com.daltedex.phoneservice.netservice.NetServiceManager;
import com.daltedex.phoneservice.netservice.PostProcesser;
import com.daltedex.phoneservice.tracking.Tracking;
import com.daltedex.phoneservice.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.phoneservice.webview.LocalStorage;
import com.daltedex.phoneservice.webview.LocateManager;
import com.daltedex.phoneservice.webview.WebViewManager;
import com.daltedex.smartdialer.communication.ICallLogData;
import com.daltedex.usage.AbsUsageAssist;
import com.daltedex.usage.UsageRecorder;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhoneService extends AbsPhoneService {
	public static final String POST_CMD_DATA_FILE = "post_cmd.dat";

	public static final String PHONE_SERVICE_USAGE = "phone_service_usage";
	public static final String PHONE_SERVICE_USAGE_TRACKING = "phone_service_usage_tracking";

	/**
	 * Maps each web view returned by createCTWebView to the manager that owns it. It is null until
	 * initialize runs.
	 */
	private Hashtable<CTWebView, WebViewManager> mWebViews;
	private NetServiceManager mNetServiceManager;
	private LocalServiceManager mLocalServiceManager;
	/**
	 * These statics are shared across instances: the last instance to call initialize replaces
	 * them, and deinitialize clears them.
	 */
	private static boolean sInitialized = false;
	private static Context sContext = null;
	private static AbsPhoneServiceAssist sServiceAssist = null;

	private LocateManager mLocateManager;
	private static PhoneService sInstance = null;
	/**
	 * Stays null unless the ENABLE_WEBPAGE_LOCATION_CALLBACK preference is true at initialize. It
	 * is passed to every LocateManager.update call.
	 */
	private ICallback mCallback = null;

	public class Callback implements ICallback {
		@Override
		public void reload() {
			if (TLog.DBG)
				TLog.i("LocateManager", "reload!!!!!!!!");

			// Walks the live table, so each view that was created and not yet destroyed is
			// reloaded.
			for (CTWebView view : mWebViews.keySet()) {
				view.reload();
			}
		}
	}

	public interface ICallback {
		public void reload();
	}

	public LocateManager getLocateManager() {
		return mLocateManager;
	}

	public static Context getContext() {
		return sContext;
	}

	public static PhoneService getInstance() {
		return sInstance;
	}

	public static AbsPhoneServiceAssist getServiceAssist() {
		return sServiceAssist;
	}

	public static boolean initialized() {
		return sInitialized;
	}

	public LocateManager.LocationInfo getLatestLocationInfo() {
		if (TLog.DBG)
			TLog.i("PhoneService", "getLatestLocationInfo");

		return mLocateManager != null ? mLocateManager.getLatestLocationInfo() : null;
	}

	private void createWorkingSpace() {
		String workingSpace = PhoneService.getServiceAssist().getWorkingSpace();
		File workingSpaceFile = new File(workingSpace);
		if (!workingSpaceFile.exists()) {
			if (TLog.DBG)
				TLog.i("PhoneService", "createWorkingSpace");

			workingSpaceFile.mkdirs();
		}
	}

	/**
	 * Order matters. The assistant and context are set first because PrefUtil.initialize needs the
	 * context and createWorkingSpace reads the static assistant. Preferences are ready before the
	 * callback flag is read and before onStart compares versions.
	 */
	public void initialize(AbsPhoneServiceAssist assist) {
		sServiceAssist = assist;
		sContext = sServiceAssist.getContext();
		sInstance = this;

		PrefUtil.initialize(sContext);

		if (TLog.DBG)
			TLog.i("PhoneService", "initialize");

		UsageRecorder.initialize(new UsageAssist());

		PostProcesser.initialize(POST_CMD_DATA_FILE);

		LocalStorage.initialize();

		createWorkingSpace();

		mWebViews = new Hashtable<CTWebView, WebViewManager>();
		mNetServiceManager = new NetServiceManager();
		mLocalServiceManager = new LocalServiceManager();

		if (PrefUtil.getKeyBoolean("ENABLE_WEBPAGE_LOCATION_CALLBACK", false)) {
			mCallback = new Callback();
		}

		mLocateManager = new LocateManager(sContext);

		// Location is refreshed only when the host permits network access. The same check guards
		// locate and both install activations.
		if (sServiceAssist.enableNetworkAccess()) {
			mLocateManager.update(mCallback);
		}

		onStart();

		// Set last, so initialized() reports true only after onStart has run.
		sInitialized = true;
	}

	public void deinitialize() {
		if (TLog.DBG)
			TLog.i("PhoneService", "deinitialize");

		for (Map.Entry<CTWebView, WebViewManager> webViewEntry : mWebViews
				.entrySet()) {
			webViewEntry.getValue().destroy();
		}

		UsageRecorder.deinitialize();

		PostProcesser.deinitialize();

		LocalStorage.deinitialize();

		PrefUtil.deinitialize();

		if (mLocateManager != null)
			mLocateManager.destroy();

		// After this, getContext, getServiceAssist and getInstance return null, and initialized()
		// returns false.
		sInitialized = false;
		sContext = null;
		sServiceAssist = null;
		sInstance = null;
	}

	public void trackUserBehavior(String behavior, int countInc) {
		Tracking.trackUserBehavior(behavior, countInc);
	}

	public AbsCallerIdDetail[] queryCallerId(String[] phoneNumbers,
			boolean forceUpdate) {
		return mNetServiceManager.queryCallerId(phoneNumbers, forceUpdate);
	}

	public boolean uploadCalllog(List<ICallLogData> calllogList) {
		return mNetServiceManager.uploadCalllog(calllogList);
	}

	public boolean uploadCalllog(String number, String name, String comment,
			String magic_str, String mark_str, long calltime, long callduration,
			long sharetime, boolean from_net, boolean homein) {
		return mNetServiceManager.uploadCalllog(number, name, comment,
				magic_str, mark_str, calltime, callduration, sharetime,
				from_net, homein);
	}

	public boolean markCallerClassify(String number, String classify) {
		return mNetServiceManager.markCallerClassify(number, classify);
	}

	public boolean markCallerName(String number, String name) {
		return mNetServiceManager.markCallerName(number, name);
	}

	public boolean ugcSurveyResult(String callerId, String surveyId,
			String result, boolean addBlack) {
		return mNetServiceManager.ugcSurveyResult(callerId, surveyId, result,
				addBlack);
	}

	public boolean unMarkCaller(String number) {
		return mNetServiceManager.unMarkCaller(number);
	}

	public AbsSmsType filterSMS(String sender, String body, String smsVendorId) {
		return mLocalServiceManager.filterSMS(sender, body, smsVendorId);
	}

	public boolean reportFaultySMS(String sender, String correctSender,
			String smsContent, AbsSmsType correctSmsType) {
		return mNetServiceManager.reportFaultySMS(sender, correctSender,
				smsContent, correctSmsType);
	}

	public JSONObject queryGrade(String gradeType, JSONObject params) {
		return mNetServiceManager.queryGrade(gradeType, params);
	}

	public void locate() {
		if (sServiceAssist.enableNetworkAccess())
			mLocateManager.update(mCallback);
	}

	/**
	 * Activation runs when network access is enabled or, failing that, when the host forces
	 * background tasks open. When both are false the call does nothing.
	 */
	public void activate(String cmdFlag) {
		if (sServiceAssist.enableNetworkAccess()) {
			mNetServiceManager.activate(cmdFlag);
		} else if (sServiceAssist.isBackgroundTaskForceOpen()) {
			mNetServiceManager.activate(cmdFlag);
		}
	}

	public CTWebView createCTWebView(Activity activity, View rootView,
			int iconId, ICTWebViewListener listener) {
		mLocateManager.initGPSProvider(sContext);

		WebViewManager webViewMgr = new WebViewManager();
		CTWebView webView = webViewMgr.createCTWebView(activity, rootView,
				iconId, listener);
		// The view is registered under itself as the key, so destroyCTWebView and deinitialize can
		// find its manager.
		mWebViews.put(webView, webViewMgr);
		return webView;
	}

	public void destroyCTWebView(CTWebView ctWebView) {
		// Views not in the table, including ones already destroyed, are ignored.
		if (mWebViews.containsKey(ctWebView)) {
			mWebViews.get(ctWebView).destroy();
			mWebViews.remove(ctWebView);
		}
	}

	private void onNewInstall() {
		if (TLog.DBG)
			TLog.i("PhoneService", "onNewInstall");
		if (sServiceAssist.enableNetworkAccess()) {
			mNetServiceManager.activate("new");
		}
	}

	private void onUpgradeInstall() {
		if (TLog.DBG)
			TLog.i("PhoneService", "onUpgradeInstall");
		if (sServiceAssist.enableNetworkAccess()) {
			mNetServiceManager.activate("upgrade");
		}
	}

	private static final String PHONE_SERVICE_VERSION = "phone_service_version";

	/**
	 * With no stored version, the empty default leads to onNewInstall. A stored value that differs
	 * from getAppVersion leads to onUpgradeInstall, and an equal value does nothing. The app
	 * version is then stored, so activation happens once per change.
	 */
	private void onStart() {
		if (TLog.DBG)
			TLog.i("PhoneService", "onStart");

		String phoneServiceVer = PrefUtil.getKeyString(PHONE_SERVICE_VERSION,
				"");
		String appVer = sServiceAssist.getAppVersion();
		if (!phoneServiceVer.equals(appVer)) {
			if (TextUtils.isEmpty(phoneServiceVer)) {
				// new install
				onNewInstall();
			} else if (!phoneServiceVer.equals(appVer)) {
				// upgrade install
				onUpgradeInstall();
			}

			PrefUtil.setKey(PHONE_SERVICE_VERSION, appVer);
		}
	}

	/**
	 * Supplies UsageRecorder with the context, debug flags and an auth token, all read through
	 * PhoneService statics and preferences, so the results depend on initialize having run.
	 */
	private class UsageAssist extends AbsUsageAssist {
		protected Context getContext() {
			return PhoneService.getContext();
		}

		/**
		 * Extracts auth_token from the stored cookie. For "a=1; auth_token=xyz; b=2" the start
		 * index lands just after "auth_token=" and the next ";" ends the value, giving "xyz". With
		 * no following ";" the value runs to the end of the string, and with no key the method
		 * returns an empty string.
		 */
		protected String getToken() {
			String cookie = PrefUtil.getKeyString("phone_service_cookie", "");
			String token = "";
			if (cookie != null) {
				String tokenKey = "auth_token=";
				int beginIndex = cookie.indexOf(tokenKey);
				if (beginIndex >= 0) {
					beginIndex += tokenKey.length();
					int endIndex = cookie.indexOf(";", beginIndex);
					if (endIndex < 0)
						endIndex = cookie.length();
					token = cookie.substring(beginIndex, endIndex);
				}
			}
			return token;
		}

		protected boolean isDebugMode() {
			return PhoneService.getServiceAssist().enableDebugLogAll();
		}

		protected boolean isDebugServer() {
			return PhoneService.getServiceAssist().enableDebugServer();
		}

		protected void onTokenInvalid() {
		}
	}
}
