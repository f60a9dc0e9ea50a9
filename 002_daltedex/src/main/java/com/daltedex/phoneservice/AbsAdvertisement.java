package com.daltedex.phoneservice;

import android.net.Uri;

import com.daltedex.smartdialer.communication.IAdvertisement;

public abstract class AbsAdvertisement implements ITracking, IAdvertisement {
	/**
	 * mask for the scenarios in which the advertisement is provided,
	 * you can use ors to combine these values.
	 */
	public static int SCENARIO_BEFORE_INCOMING_CALL = 0x1;
	
	public static int SCENARIO_DURING_INCOMING_CALL = 0x2;
	
	public static int SCENARIO_END_INCOMING_CALL = 0x4;
	
	public static int SCENARIO_BEFORE_OUTGOING_CALL = 0x8;
	
	public static int SCENARIO_DURING_OUTGOING_CALL = 0x10;
	
	public static int SCENARIO_END_OUTGOING_CALL = 0x20;
	
	/**
	 * Returns an OR of the SCENARIO_ masks below; for example, 0x1 | 0x8 = 0x9 means the ad is
	 * provided before both incoming and outgoing calls.
	 */
	public abstract int getScenarios();
	
	public abstract Uri getSmallImageUrl();
	
	public abstract Uri getLargeImageUrl();
	
	public abstract String getTitle();
	
	public abstract String getSubTitle();
	
	public abstract CTUrl getNavigationUrl();
}
