/*
 * Lazily creates one shared instance that forwards gallery usage events to EventReport. uploadLog
 * initialises EventReport with the channel, cmId, app version name and an OemTypeProvider. The
 * report methods log through EventReport.getInstance(). reportUiStart and reportUiStop share
 * startTime, which turns a start/stop pair into a used-time value.
 */
package com.syvaria.gallery.album;

import com.syvaria.crashreport.EventReport;
import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.util.VersionInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Analytics {

	public static final String EVENT_APP_START = "app_start";

	public static final String EVENT_UI_START = "ui_start";

	public static final String EVENT_UI_STOP = "ui_stop";

	public static final String EVENT_MEDIA_FILE_COUNT = "media_file_count";

	public static final String EVENT_USED_TIME = "used_time";

	public static final String EVENT_VIDEO_COUNT = "video_count";

	public static final String EVENT_IMAGE_COUNT = "image_count";

	/**
	 * Where the gallery's events are uploaded; AppContext.init hands it to uploadLog.
	 */
	public static String serverUrl = "http://127.0.0.1:8086/events";

	private static Analytics instance;

	/**
	 * Epoch millis of the last reportUiStart, or 0 when none is pending; an AtomicLong so the
	 * start and stop calls may come from different threads.
	 */
	private final AtomicLong startTime = new AtomicLong(0);

	private Analytics() {
	}

	public static Analytics getInstance() {
		// The null check and the creation both run under the class lock, so concurrent first calls
		// still produce a single instance.
		synchronized (Analytics.class) {
			if (instance == null) {
				instance = new Analytics();
			}
			return instance;
		}
	}

	/**
	 * Reports media file counts.
	 *
	 * @param videoCount video file count
	 * @param imageCount image file count
	 */
	public void reportMediaCounts(int videoCount, int imageCount) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Counts are sent as strings because the params map is String to String; for example, 3
		// videos and 10 images become "3" and "10".
		params.put(EVENT_VIDEO_COUNT, String.valueOf(videoCount));
		params.put(EVENT_IMAGE_COUNT, String.valueOf(imageCount));
		EventReport.getInstance().logEvent(EVENT_MEDIA_FILE_COUNT, null,
				params);
	}

	public void uploadLog(final String channel, final String cmId,
			final String oemType) {
		// Every report then carries the oem_type pair from the OemTypeProvider built here.
		EventReport.init(AppContext.getContext(), channel, cmId,
				VersionInfo.getVersionName(), new OemTypeProvider(this, oemType),
				EventReport.EventReportPolicy.REPORT_HEADERS_WHEN_NON_WIFI);
	}

	/**
	 * Reports the app start event.
	 */
	public void reportAppStart() {
		EventReport.getInstance().logEvent(EVENT_APP_START, null, null);
	}

	/**
	 * Records the UI start time and reports the UI start event.
	 */
	public void reportUiStart() {
		startTime.set(System.currentTimeMillis());
		EventReport.getInstance().logEvent(EVENT_UI_START, null, null);
	}

	public void reportUiStop() {
		Map<String, String> timeParam = new HashMap<String, String>();
		// Used time is now minus the stored start; for example, a start at 1000 and a stop at
		// 61000 gives "60000".
		timeParam.put(EVENT_USED_TIME,
				String.valueOf(System.currentTimeMillis() - startTime.get()));
		EventReport.getInstance().logEvent(EVENT_UI_STOP, null, timeParam);
		// After the reset, a stop with no new start reports the full current epoch millis as the
		// used time.
		startTime.set(0L);
	}

	public static class Brand {
		public static final String PLATFORM_J1 = "J1";
		public static final String PLATFORM_GENERAL = "GENERAL";
		public static final String PLATFORM_REDMI = "REDMIXXX";

	}
}
