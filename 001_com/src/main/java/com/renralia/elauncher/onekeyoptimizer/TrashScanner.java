package com.renralia.elauncher.onekeyoptimizer;

import android.content.Context;
import android.os.Handler;

import com.daldato.optimizer.engine.trash.b_2;
import com.daldato.optimizer.engine.trash.c_2;
import com.daldato.optimizer.engine.trash.f;
import com.daldato.optimizer.engine.trash.g;
import com.daldato.optimizer.engine.trash.h;
import com.daldato.optimizer.engine.trash.k;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;

import java.util.List;
import java.util.Map;

/**
 * 扫描指定类型的垃圾
 */
public class TrashScanner {
	/**
	 * Codes that ScanCallback and CleanCallback post to resultHandler; cleaners switch on them in
	 * handleMessage.
	 */
	public static final int MSG_SCAN_START = 100;
	public static final int MSG_SCAN_END = 101;
	public static final int MSG_ITEM_FOUND = 102;
	public static final int MSG_SCAN_ERROR = 103;

	public static final int MSG_CLEAN_START = 110;
	public static final int MSG_CLEAN_END = 111;
	public static final int MSG_CLEAN_ITEM_FOUND = 112;
	public static final int MSG_CLEAN_PROGRESS = 113;
	public static final int MSG_CLEAN_ITEM_REMOVED = 114;

	public static final int DEFAULT_DELAY = 20;

	private static final String TAG = "TrashesHandler";
	private Context context = null;
	Handler resultHandler = null;
	private h scanner;
	private String[] paths = null;
	private k[] types = null;
	private c_2 scanCallback = new ScanCallback(this);
	private b_2 cleanCallback = new CleanCallback(this);

	public TrashScanner(Context ctx, k[] trashTypes, Handler handler) {
		context = ctx;
		types = trashTypes;
		resultHandler = handler;
		// With this constructor, only the writable storage path from StorageUtils is scanned.
		paths = new String[] { StorageUtils.getWritableStoragePath(context) };
	}

	public TrashScanner(Context ctx, k[] trashTypes, Handler handler,
			String[] extraPaths) {
		context = ctx;
		types = trashTypes;
		resultHandler = handler;
		// extraPaths replaces the default storage path rather than adding to it.
		paths = extraPaths;
	}

	public void startScan() {
		scanner = g.a(context).a(types,
				scanCallback, paths);
	}

	public void startClean(Map<k, List<f>> trashItems) {
		// Requires startScan first; until then scanner is null and this throws
		// NullPointerException.
		scanner.a(trashItems, cleanCallback, true);
	}

	public h getScanner() {
		return scanner;
	}
}
