/*
 * Holds a raw number together with a handle that TEngine.getInst().create returned for it, and
 * sends each query for area code, formatted text or attribution to TEngine using that handle. The
 * handle is taken once in the constructor and is 0 when TEngine was not initialized at that
 * moment. Every getter checks for 0 and returns an empty string in that case, so a PhoneNumber
 * built too early stays empty even after TEngine starts. The two attribution getters replace four
 * English labels with fixed Chinese text.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.utils.debug.TLog;

public class PhoneNumber {	
	/**
	 * Format codes passed to TEngine through getFormatted; values below 0, or at FORMAT_INVALID
	 * and above, are replaced by FORMAT_NORMALIZED.
	 */
	public static final int FORMAT_NORMALIZED = 0;
	
	public static final int FORMAT_LOCAL = 1;
	
	public static final int FORMAT_NATIONAL = 2;
	
	public static final int FORMAT_INTERNATIONAL = 3;
	
	public static final int FORMAT_LOCAL_NOAREA = 4;
	
	public static final int FORMAT_DOMESTIC_TRUNK = 5;
	
	public static final int FORMAT_DOMESTIC_NOTRUNK = 6;
	
	public static final int FORMAT_INTERNATIONAL_NOPREFIX = 7;
	
	public static final int FORMAT_INTERNATIONAL_PLUS = 8;
	
	public static final int FORMAT_INTERNATIONAL_PREFIX = 9;
	
	public static final int FORMAT_INVALID = 10;
	
	/**
	 * Attribute codes for TEngine.nativeGetAttr; getAttr asks for ATTR_FORMAT_FULL and
	 * getAttrAbbrev asks for ATTR_FORMAT_ABRREV.
	 */
	public static final int ATTR_FORMAT_BASE = 0;
	
	public static final int ATTR_FORMAT_FULL = 1;
	
	public static final int ATTR_FORMAT_AREAMAPPING = 2;
	
	public static final int ATTR_FORMAT_ABRREV = 3;
	
	public static final int ATTR_FORMAT_INVALID = 4;
	
	public static final String UNKNOWN_NUMBER = "-1";
	
	public static final String PRIVATE_NUMBER = "-2";
	
	public static final String PAYPHONE_NUMBER = "-3";
	
	/**
	 * Handle from TEngine create, or 0 when the engine was not initialized at construction; being
	 * final, it is never refreshed later.
	 */
	private final int nativeObject;

	private final String mRaw;
	
	public String getRaw() {
		return mRaw;
	}
	
	public String getAreaCode() {
		if (nativeObject == 0) {
			if (TLog.DBG) TLog.e("dev", "TEngine is not initialized!");
			return "";
		}
		return TEngine.getInst().getAreaCode(nativeObject);
	}
	
	public String getFormatted(int format) {
		// Example: a format of 12 or -1 becomes 0, so the normalized form is returned instead of
		// passing an unknown code on.
		if (format >= FORMAT_INVALID || format < 0) {
			format = FORMAT_NORMALIZED;
		}
		if (nativeObject == 0) {
			if (TLog.DBG) TLog.e("dev", "TEngine is not initialized!");
			return "";
		}
		return TEngine.getInst().getFormatted(nativeObject, format);
	}
	
	public String getNormalized() {
		if (nativeObject == 0) {
			if (TLog.DBG) TLog.e("dev", "TEngine is not initialized!");
			return "";
		}
		return TEngine.getInst().getFormatted(nativeObject, FORMAT_NORMALIZED);
	}
	
	public String getAttr() {
		if (nativeObject == 0) {
			if (TLog.DBG) TLog.e("dev", "TEngine is not initialized!");
			return "";
		}
		// hardcode attribution; empty if the raw number is shorter than 3
		String label = TEngine.nativeGetAttr(nativeObject, ATTR_FORMAT_FULL).trim(); 
		String attr = ""; 	
		// The label is trimmed and compared ignoring case; any label other than these four,
		// including an empty one, is returned exactly as TEngine gave it.
		if(label.equalsIgnoreCase("Local")){
			attr = mRaw.length() < 3 ? "" : "本地电话";			
		}else if(label.equalsIgnoreCase("Local Service")){
			attr = mRaw.length() < 3 ? "" : "热线电话";
		}else if(label.equalsIgnoreCase("VoIP call")){
			attr = mRaw.length() < 3 ? "" : "网络电话";
		} else if(label.equalsIgnoreCase("Taiwan long-distance call")){
			attr = mRaw.length() < 3 ? "" : "台湾长途电话";
		} else{
			attr = label;
		}
		return attr;
	}

	/**
	 * Same label mapping as getAttr, but applied to the abbreviated attribute.
	 */
	public String getAttrAbbrev() {
		if (nativeObject == 0) {
			if (TLog.DBG) TLog.e("dev", "TEngine is not initialized!");
			return "";
		}		
		// hardcode attribution; empty if the raw number is shorter than 3
		String label = TEngine.nativeGetAttr(nativeObject, ATTR_FORMAT_ABRREV).trim();
		String attr = ""; 
		if(label.equalsIgnoreCase("Local")){
			attr = mRaw.length() < 3 ? "" : "本地电话";			
		}else if(label.equalsIgnoreCase("Local Service")){
			attr = mRaw.length() < 3 ? "" : "热线电话";
		}else if(label.equalsIgnoreCase("VoIP call")){
			attr = mRaw.length() < 3 ? "" : "网络电话";
		}else if(label.equalsIgnoreCase("Taiwan long-distance call")){
			attr = mRaw.length() < 3 ? "" : "台湾长途电话";
		} else{
			attr = label;
		}
		return attr;
	}
	
	/**
	 * Shorthand for a number that is not roaming.
	 */
	public PhoneNumber(String raw) {
		this(raw, false);
	}
	
	public PhoneNumber(String raw, boolean isRoaming) {
		mRaw = raw;
		if (TEngine.isInitialized()) {
			nativeObject = TEngine.getInst().create(raw, isRoaming);
		} else {
			nativeObject = 0;
		}
	}

}
