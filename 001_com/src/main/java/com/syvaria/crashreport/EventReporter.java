/*
 * Buffers app events in per-day files and uploads them on a schedule as one report. The report
 * methods post an EventWriteTask onto a single HandlerThread. scheduleUpload posts FlushTask,
 * which applies startup and backoff delays before posting UploadTask. UploadTask calls
 * collectEvents and hands the result to UploadCallback2. FlushTask, UploadTask and UploadCallback2
 * share the ReportState in state, saved as JSON in the stat file, and currentRequest, which marks
 * an upload in flight.
 */
package com.syvaria.crashreport;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Pair;

import com.syvaria.common.log.FileLogger;
import com.syvaria.net.http.HttpPoster;
import com.syvaria.net.http.NetworkMonitor;
import com.syvaria.net.http.NetworkType;
import com.syvaria.util.FileUtils2;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class EventReporter {
	public static final String PROTOCOL = "syvaria events 1.0";
	static final String COMPRESSION = "gzip";
	
	/**
	 * A day is 86,400,000 ms, so RETENTION_MILLIS is 259,200,000 ms. That window is used both for
	 * expiring day files and for discarding stale pending events.
	 */
	private static final long DAY_MILLIS = 24 * 3600 * 1000;
	private static final long ZERO_MILLIS = 0;
	static final long RETENTION_MILLIS = 3 * DAY_MILLIS;
	
	private static final String EVENTS_DIR = "context-proc://.events/";
	static final String PENDING_FILE = EVENTS_DIR + "pending_events";
	static final String FILE_PREFIX = "events.";
	private static final String STAT_FILE = EVENTS_DIR + "stat";
	
	/**
	 * Delays in ms: 8 h after a success or repeated failure, 10 s, 5 min of quiet after creation,
	 * and 10 min between retries while failedTimes stays below MAX_FAILURES.
	 */
	static final long LONG_DELAY = 8 * 3600 * 1000;
	static final long SHORT_DELAY = 10 * 1000;
	static final long STARTUP_DELAY = 5 * 60 * 1000;
	static final long RETRY_DELAY = 10 * 60 * 1000;
	static final int MAX_FAILURES = 3;
	/**
	 * Cap of 524,288 characters of collected text, measured as StringBuilder length.
	 */
	private static final int MAX_SIZE = 512 * 1024;
	
	private static Object LOCK = new Object();
	private static EventReporter instance = null;

	/**
	 * Only the first call builds the reporter and later calls return null, so callers must keep
	 * that instance or use getInstance, which is null until create has run.
	 */
	public static EventReporter create(Context context, String appId, String endpoint, String channel, HeaderProvider headerProvider, EventReport.EventReportPolicy detailLevel) {
		synchronized (LOCK) {
			if (null != instance) {
				return null;
			}
			instance = new EventReporter(context.getApplicationContext(), appId, endpoint, channel, headerProvider, detailLevel);
			return instance;
		}
	}

	public static EventReporter getInstance() {
		return instance;
	}

	private final NetworkMonitor.NetworkChangeListener networkListener = new NetworkChangeListener(this);
	private final Runnable flushTask = new FlushTask(this);
	
	final Runnable uploadTask = new UploadTask(this);
	final String appId;
	final Context context;
	final String endpoint;
	final String channel;
	final HeaderProvider headerProvider;
	final EventReport.EventReportPolicy detailLevel;
	final NetworkMonitor networkMonitor;
	final long startTime;
	
	private HandlerThread thread = null;
	Handler handler = null;
	ReportState state = null;
	HttpPoster currentRequest = null;
	
	/**
	 * The thread and handler must exist before scheduleUpload posts to the handler, so they are
	 * set up before the first schedule.
	 */
	private EventReporter(Context context, String appId, String endpoint, String channel, HeaderProvider headerProvider, EventReport.EventReportPolicy detailLevel) {
		this.context = context;
		this.appId = appId;
		this.endpoint = endpoint;
		this.channel = channel;
		this.headerProvider = headerProvider;
		this.detailLevel = detailLevel;
		this.networkMonitor = NetworkMonitor.getInstance(context);
		this.startTime = SystemClock.elapsedRealtime();
		
		// A missing or unreadable stat file yields null, and zeroed state is used instead.
		state = loadState();
		if (state == null) {
			state = new ReportState();
		}
		
		//确保已装载事件统计
		DiagnosticReport.prepare(context, DiagnosticReport.ReportType.EVENTS);
		
		//启动线程
		this.thread = new HandlerThread("EventReporter" + " thread");
		this.thread.start();
		this.handler = new Handler(thread.getLooper());
		networkMonitor.addListener(networkListener);
		scheduleUpload(SHORT_DELAY);
	}

	/**
	 * Deletes the day files that TimeRangeFilter marks as more than RETENTION_MILLIS before
	 * dayStart. EventWriteTask calls this before creating a new day file.
	 */
	void deleteExpiredFiles(long dayStart) {
		File filesDir = new File(FileUtils2.toFilePath(context, EVENTS_DIR));
		String[] files = filesDir.list(new TimeRangeFilter(this, dayStart));
		if (files != null) {
			for (String file : files) {
				new File(filesDir, file).delete();
			}
		}
	}

	/**
	 * Overwrites the stat file with the three counters as JSON. Returns false if writing fails or
	 * throws.
	 */
	boolean saveState(ReportState state) {
		boolean retval = false;
		try {
			JSONObject json = new JSONObject();
			json.put("pendingEventsTime", state.pendingEventsTime);
			json.put("lastReportingTime", state.lastReportingTime);
			json.put("reportingContinuousFailedTimes", state.failedTimes);
			String content = json.toString();
			
			retval = FileUtils2.writeText(context, STAT_FILE, content, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retval;
	}
	
	/**
	 * Queues FlushTask only when a network is present and the policy allows it: never under
	 * NEVER_REPORT, and only on Wi-Fi under REPORT_ONLY_WIFI. Otherwise nothing is queued until
	 * the next network change calls this again.
	 */
	final void scheduleUpload(long delay) {
		NetworkType networkType = networkMonitor.getNetworkType();
		if (networkType == NetworkType.NONE) {
			return;
		}
		if (EventReport.EventReportPolicy.NEVER_REPORT == detailLevel) {
			return;
		}
		if (EventReport.EventReportPolicy.REPORT_ONLY_WIFI == detailLevel && networkType != NetworkType.WIFI) {
			return;
		}
		
		handler.postDelayed(flushTask, delay);
	}
	
	/**
	 * Floors local time (UTC plus the zone's raw offset, without daylight saving) to a whole day.
	 * For example, now plus offset equal to 90,000,000 ms gives 86,400,000. The result names the
	 * day file.
	 */
	final long getDayStart() {
		long current = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset() - ZERO_MILLIS;
		return (current/DAY_MILLIS) * DAY_MILLIS;
	}
	
	/**
	 * Joins the day files and any still-valid pending events into one oldest-first string, deletes
	 * every source file, and trims the result to MAX_SIZE. UploadCallback2 writes it back to
	 * pending_events if the upload fails.
	 */
	final String collectEvents() {
		File dir = new File(FileUtils2.toFilePath(context, EVENTS_DIR));
		File[] files = dir.listFiles(new EventFileFilter(this));
		if (files != null && files.length > 1) {
			// Files come newest first and each one is inserted at the front, so the text ends up
			// oldest first. Once MAX_SIZE is reached, only the newest files have been read.
			Arrays.sort(files, new EventFileComparator(this));
		}
		
		StringBuilder builder = new StringBuilder();
		String content;
		if (files != null) {
			for (File file : files) {
				content = FileUtils2.readText(context, file.getPath(), null);
				if (content != null && content.length() != 0) {
					builder.insert(0, content);
					if (builder.length() >= MAX_SIZE) {
						break;
					}
				}
			}
		}
		
		File pendingFile = new File(FileUtils2.toFilePath(context, PENDING_FILE));
		// Pending events are prepended only while room remains and pendingEventsTime lies within
		// the last three days; a future timestamp is also rejected. The file is removed in every
		// case.
		if (pendingFile.exists()) {
			if (builder.length() < MAX_SIZE) {
				long current = System.currentTimeMillis();
				if (state.pendingEventsTime <= current && state.pendingEventsTime + RETENTION_MILLIS > current) {
					content = FileUtils2.readText(context, pendingFile.getPath(), null);
					if (content != null && content.length() != 0) {
						builder.insert(0, content);
					}
				}
			}
			if (!pendingFile.delete() && pendingFile.exists()) {
				FileUtils2.writeBytes(context, pendingFile.getPath(), null, false);
			}
		}
		// Every listed day file is removed, including those skipped after the size cap was hit.
		if (files != null) {
			for (File file : files) {
				if (!file.delete() && file.exists()) {
					FileUtils2.writeBytes(context, file.getPath(), null, false);
				}
			}
		}

		if (builder.length() <= MAX_SIZE) {
			content = builder.toString();
		} else {
			// The search for "}\n{" starts MAX_SIZE characters before the end; for example, a
			// length of 600,000 starts it at 75,712. The text after "}\n" is returned, and with no
			// match the batch becomes empty.
			int pos = builder.indexOf("}\n{", builder.length() - MAX_SIZE);
			if (pos != -1) {
				content = builder.substring(pos + 2);
			} else {
				content = "";
			}
		}
		return content;
	}

	/**
	 * Returns null when the stat file is absent, empty or not valid JSON. Absent keys default to
	 * 0.
	 */
	private ReportState loadState() {
		ReportState state = null;
		String content = FileUtils2.readText(context, STAT_FILE, null);
		if (content != null && content.length() != 0) {
			try {
				state = new ReportState();
				JSONObject json = new JSONObject(content);
				state.pendingEventsTime = json.optLong("pendingEventsTime", ZERO_MILLIS);
				state.lastReportingTime = json.optLong("lastReportingTime", ZERO_MILLIS);
				state.failedTimes = json.optInt("reportingContinuousFailedTimes", 0);
			} catch (Exception e) {
				e.printStackTrace();
				state = null;
			}
		}
		return state;
	}

    public void report(String event, String value) {
        report(event, value, null);
    }

    /**
     * Writes are queued on the reporter thread, so they run in order with uploads and do not block
     * the caller. extras may be null.
     */
    public void report(String event, String value, Extras extras) {
        handler.post(new EventWriteTask(this, value, extras, event));
    }

    /**
     * Posts UploadTask directly, which skips FlushTask's delays and scheduleUpload's network and
     * policy checks.
     */
    public void flush() {
        handler.post(uploadTask);
    }

    public enum DetailLevel {
        FULL,
        LESS
    }

    public interface HeaderProvider {
        List<Pair<String, String>> getHeaders(DetailLevel detailLevel);

        String getCookie();
    }

    /**
     * of stores the given map itself, so later changes to that map appear in events whose write
     * task has not run yet.
     */
    public static class Extras {
        Map<String, String> map = new HashMap<String, String>();

        private Extras() {
        }

        private Extras(Map<String, String> map) {
            this.map = map;
        }

        public static Extras create() {
            return new Extras();
        }

        public static Extras of(Map<String, String> map) {
            return new Extras(map);
        }

        public Extras put(String key, String value) {
            map.put(key, value);
            return this;
        }

        /**
         * Stores the array as JSON text; a null array becomes [].
         */
        public Extras putArray(String key, String[] value) {
            JSONArray ja = new JSONArray();
            if (value != null) {
                for (String s : value) {
                    ja.put(s);
                }
            }
            map.put(key, ja.toString());
            return this;
        }
    }

    /**
     * Times are wall-clock ms. failedTimes counts consecutive failed uploads.
     */
    static class ReportState {
        long pendingEventsTime = ZERO_MILLIS;
        long lastReportingTime = ZERO_MILLIS;
        int failedTimes = 0;

        private ReportState() {
        }
    }

    static final FileLogger LOG = FileLogger.create("EventReporter");
}
