/*
 * Describes one extra action attached to a caller-id result. getType yields one of the SLOT_TYPE
 * strings, and the other getters supply what that kind of slot needs, such as a phone number, SMS
 * text, launch intent, coordinates or navigation URL.
 */
package com.daltedex.phoneservice;

import android.content.Intent;
import android.net.Uri;

public abstract class AbsExtraService implements ITracking {
	public static final String SLOT_TYPE_PHONE = "phone";
	public static final String SLOT_TYPE_SMS = "sms";
	public static final String SLOT_TYPE_INTENT = "intent";
	
	public static final String SLOT_TYPE_DEAL = "deal";
	public static final String SLOT_TYPE_COUPON = "coupon";
	public static final String SLOT_TYPE_OFFICIALSITE = "officialsite";
	public static final String SLOT_TYPE_HOURS = "hours";
	public static final String SLOT_TYPE_ADDRESS = "address";
	public static final String SLOT_TYPE_WEBSITE = "website";
	public static final String SLOT_TYPE_INTRODUCTION = "introduction";
	
	
	public abstract String getType();
	
	public abstract String getTitle();
	
	public abstract String getSubTitle();
	
	public abstract String getSource();
	
	public abstract String getSourceTitle();
	
	public abstract Uri getIconUrl();
	
	public abstract String getSmsContent();
	
	public abstract String getPhoneNumber();
	
	public abstract Intent getLaunchAppIntent();
	
	/**
	 * Latitude and longitude are primitive doubles, so a missing location cannot be signalled with
	 * null.
	 */
	public abstract double getLatitude();
	
	public abstract double getLongitude();
	
	public abstract CTUrl getNavigationUrl();
}
