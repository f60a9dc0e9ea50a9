/*
 * Holds the broadcast action strings that serve as alarm intents. AlarmScheduler matches alarms by
 * action, so the same string must be passed when scheduling and when cancelling.
 */
package com.renralia.appdownload.alarm;

public class AlarmActions {
	public static final String CHECK_RECOMMEND_THEME_ACTION = "com.renralia.appdownload.intent.CHECK_NEW_RECOMMEND_THEME";

	public static final String REPORT_WIFI_TIME_ACTION = "com.renralia.appdownload.intent.ACTION_REPORT_WIFI_CONNECTED_TIME";

	public static final String CHECK_DXHOT_ACTION = "com.renralia.appdownload.intent.CHECK_NEW_DXHOT";

	/** 拉取虚拟格子 */
	public static final String PULL_VIRTUALCELL_ACTION = "com.renralia.appdownload.intent.PULL_VIRTUALCELL";

    public static final String DOWNLOAD_ERROR_ACTION = "com.renralia.appdownload.intent.DOWNLOAD_ERROR";
}
