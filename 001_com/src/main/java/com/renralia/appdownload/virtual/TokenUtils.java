package com.renralia.appdownload.virtual;

import android.content.Context;

/** Where the market's catalogue and report requests are posted. */
public class TokenUtils {

	/** The market server's address; a setting, pointing at this machine by default. */
	public static String serverUrl = "http://127.0.0.1:8086/market";

	public static String getDeviceToken(Context context) {
		return serverUrl;
	}
}
