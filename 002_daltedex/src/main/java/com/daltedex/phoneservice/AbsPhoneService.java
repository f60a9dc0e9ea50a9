/*
 * Declares the whole public surface of the phone service: lifecycle, caller-id queries, call-log
 * upload, marking callers and surveys, SMS filtering and fault reports, grade queries, location,
 * activation and embedded web views. PhoneService implements it. initialize must run first with an
 * assistant that supplies the context and settings, and deinitialize tears that state down.
 */
package com.daltedex.phoneservice;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.communication.ICallLogData;

import java.util.List;

import org.json.JSONObject;

public abstract class AbsPhoneService {

	public abstract void initialize(AbsPhoneServiceAssist assist);

	public abstract void deinitialize();

	public abstract void trackUserBehavior(String name, int data);

	public abstract AbsCallerIdDetail[] queryCallerId(String[] phoneNumbers, boolean forceUpdate);

	/**
	 * Two upload forms exist: one call log with its fields spelled out, and a batch of
	 * ICallLogData. Both report success as a boolean.
	 */
	public abstract boolean uploadCalllog(String phoneNumber, String base64Name,
			String comment, String link, String series, long startTime, long endTime, long duration,boolean isNew, boolean isBlock);
	
	public abstract boolean uploadCalllog(List<ICallLogData> callLogList);

	public abstract boolean markCallerClassify(String callerNumber, String catageory);

	public abstract boolean markCallerName(String callerNumber, String callerName);

	public abstract boolean unMarkCaller(String callerNumber);

	public abstract boolean ugcSurveyResult(String callerNumber, String surveyId, String surveyResult,
			boolean anonymous);
	
	public abstract AbsSmsType filterSMS(String senderNumber, String smsContent, String smsVendorId);
	
	public abstract boolean reportFaultySMS(String senderNumber, String correctSenderNumber,
			String smsContent, AbsSmsType correctSmsType);

	public abstract JSONObject queryGrade(String gradeType, JSONObject params);
	
	public abstract void locate();
	
	public abstract void activate(String cmdFlag);

	public abstract CTWebView createCTWebView(Activity activity,View view, int iconId, ICTWebViewListener listener);
	
	public abstract void destroyCTWebView(CTWebView ctWebView);
}
