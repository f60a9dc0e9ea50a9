/*
 * Sets out the services a core component gives to the dialer side. These cover typed key settings
 * and their defaults, key-value storage, behaviour tracking, call-log upload, number grading and
 * caller-id lookup and marking, location, and the phone-service receiver. They also include
 * initialize and deinitialize, the AIDL, navigation and JavaScript callbacks, and factories for
 * CTUrl and CTWebView. The interface states only signatures and sets no call order of its own.
 */
package com.daltedex.smartdialer.communication;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.daltedex.phoneservice.CTUrl;
import com.daltedex.phoneservice.CTWebView;
import com.daltedex.phoneservice.ICTWebViewListener;

import java.util.List;

import org.json.JSONObject;

public interface ICoreLoader {

	/**
	 * Configuration Related Interfaces
	 *
	 */

	/**
	 * Return channel code
	 */
	public String getChannelCode();

	/**
	 * Each setKey overload stores one value type, and the getKey* method of the same type reads it
	 * back.
	 */
	public void setKey(String key, String value);
	public void setKey(String key, long value);
	public void setKey(String key, int value);
	public void setKey(String key, boolean value);

	public String getKeyString(String key);
	public long getKeyLong(String key);
	public int getKeyInt(String key);
	public boolean getKeyBoolean(String key);
	/**
	 * Cookie and GPS values have their own getters instead of a key argument.
	 */
	public String getKeyCookie();
	public String getKeyGPS();

	/**
	 * Default values are set through their own family of overloads, one per value type, kept apart
	 * from setKey.
	 */
	public void setDefaultValue(String key, String value);
	public void setDefaultValue(String key, long value);
	public void setDefaultValue(String key, int value);
	public void setDefaultValue(String key, boolean value);

	public String getCustomizedTitle(String originalTitle);



	/**
	 * Storage related interfaces
	 */
	public void storageSetItem(String key, String value);
	/**
	 * storageSetItem and storageGetItem form a separate string-only key-value store, not the typed
	 * setKey and getKey* family.
	 */
	public String storageGetItem(String key);

	/**
	 * Analytics related interfaces
	 */

	/**
	 * Tracks user behavior by given component and id
	 */
	public void trackUserBehavior(String strings, int id);



	/**
	 * Call logs related interfaces
	 *
	 * */

    public boolean uploadCalllog(List<ICallLogData> list);

    /**
     * This overload takes one call record as separate fields. The other overload takes a list of
     * ICallLogData, and both report their outcome as a boolean.
     */
    public boolean uploadCalllog(String phoneNumber, String name, String type, String mark, String extra, long date, long duration, long ugcId, boolean fromMajor, boolean ugcSynced);


	/**
	 * Takes a number plus a grade JSON object and returns a JSON object.
	 */
	public JSONObject queryGrade(String phoneNumber, JSONObject phoneNumberGrade);


	public ILocationInfo getLatestLocationInfo();

	public void locate();

	public void registerPhoneServiceReceiver();

	public void unregisterPhoneServiceReceiver();

	public void reportFaultySMS(String messageBody, String messageOriginatingAddress, String error);


	/**
	 * Caller Id Related Interfaces
	 *
	 **/
	public ICallerIdDetail[] queryCallerId(String[] phoneNumbers, boolean isRealTime);

	public void markCallerName(String phoneNumber, String translateResult);

	public void markCallerClassify(String phoneNumber, String value);

	public void unMarkCaller(String phoneNumber);

	public void activate();

	public boolean ugcSurveyResult(String ugcPhoneNumber, String ugcsurveyItem, String ugcSurveyResult, boolean fillInComment);

	public void deinitialize();
	/**
	 * Takes the context and a cookie name and reports its outcome as a boolean. deinitialize is
	 * the matching call with no arguments.
	 */
	public boolean initialize(Context ctx, String cookieName);

	public void setAIDLCallback(IAIDLCallback aidlCallback);

	public void setNavigateCallback(INavigateCallback navigateCallback);

	/**
	 * The installed IJavascriptCallback gives the host login, payment, QR scanning and
	 * webpage-config hooks.
	 */
	public void setJavascriptCallback(IJavascriptCallback javascriptCallback);

	/*
     * CTUrl related interfaces
     */
    public CTUrl createCTUrl(String url);

    /*
     * CTWebView related interfaces
     */
	public CTWebView createCTWebView(Activity activity, View parent, int flags, ICTWebViewListener l, boolean isSettingsPage);

	/**
	 * The matching release call for a view obtained from createCTWebView.
	 */
	public void destroyCTWebView(CTWebView webView);
}
