/*
 * Describes one caller-id lookup result through read-only abstract getters;
 * AbsPhoneService.queryCallerId returns an array of these. Nested details come back as arrays of
 * grades, promotions, advertisements and extra services plus one survey, and the grade, promotion,
 * advertisement and extra-service types implement ITracking as this class does.
 */
package com.daltedex.phoneservice;

import android.net.Uri;

import com.daltedex.smartdialer.communication.ICallerIdDetail;

public abstract class AbsCallerIdDetail implements ITracking, ICallerIdDetail {
	/**
	 * Classification labels are plain strings, some containing spaces or a slash, so compare them
	 * with getClassify using equals and not by reference.
	 */
	public static final String CLASSIFY_TYPE_FRAUD = "fraud";
	public static final String CLASSIFY_TYPE_INSURANCE = "insurance";
	public static final String CLASSIFY_TYPE_FINANCIAL_PRODUCTS = "financial products";
	public static final String CLASSIFY_TYPE_HEADHUNTING = "headhunting";
	public static final String CLASSIFY_TYPE_BOOK_HOTEL_AIRLINE = "book hotel/airline";
	public static final String CLASSIFY_TYPE_HOUSE_AGENT = "house agent";
	public static final String CLASSIFY_TYPE_CRANK = "crank";
	public static final String CLASSIFY_TYPE_PROMOTE_SALES = "promote sales";
	public static final String CLASSIFY_TYPE_EXPRESS = "express";
	public static final String CLASSIFY_TYPE_PUBLIC_SERVICES = "public services";
	public static final String CLASSIFY_TYPE_REPAIR = "repair";
	public static final String CLASSIFY_TYPE_OTHERS = "others";

	public abstract Uri getLogoUrl();

	public abstract String getName();

	public abstract boolean isVerified();

	public abstract boolean isVip();

	public abstract String getPopularInfo();

	public abstract String getClassify();

	public abstract int getMarkedCount();

	public abstract String getSlogn();

	public abstract String getWarningMessage();

	public abstract String getNumber();
	
	public abstract long getVersion();

	public abstract AbsSurveyInfo getSurvey();

	public abstract AbsGrade[] getGrade();
	
	public abstract AbsPromotionInfo[] getPromotionInfo();
	
	public abstract AbsAdvertisement[] getAdvertisements();
	
	public abstract AbsExtraService[] getExtraServices();
}
