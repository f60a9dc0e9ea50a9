/*
 * Wraps one scan-and-clean run from the engine's TrashManager for the given trash types and paths.
 * Engine callbacks go through ScanCallback and CleanCallback, which read resultHandler and post
 * the codes defined here, so the caller receives every event as a Handler message. startScan must
 * come before startClean, because only startScan sets the scan handle that cleaning goes through.
 */
package com.renralia.elauncher.onekeyoptimizer;

import android.content.Context;
import android.os.Handler;

import com.daldato.optimizer.engine.trash.TrashCleanCallback;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashManager;
import com.daldato.optimizer.engine.trash.TrashScanHandler;
import com.daldato.optimizer.engine.trash.TrashType;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;

import java.util.List;
import java.util.Map;

/**
 * 扫描指定类型的垃圾
 */
public class TrashScanner {
	/**
	 * Scan codes use 100–103 and clean codes use 110–114, so one handler can tell the two phases
	 * apart.
	 */
	public static final int MSG_SCAN_START = 100;
	public static final int MSG_SCAN_END = 101;
	public static final int MSG_ITEM_FOUND = 102;
	public static final int MSG_SCAN_PROGRESS = 103;

	public static final int MSG_CLEAN_START = 110;
	public static final int MSG_CLEAN_END = 111;
	public static final int MSG_CLEAN_ITEM_FOUND = 112;
	public static final int MSG_CLEAN_PROGRESS = 113;
	public static final int MSG_CLEAN_ITEM_REMOVED = 114;

	public static final int DEFAULT_DELAY = 20;

	private static final String TAG = "TrashesHandler";
	private Context context = null;
	/**
	 * Package-private so the callback classes can post to it.
	 */
	Handler resultHandler = null;
	private TrashScanHandler scanner;
	private String[] paths = null;
	private TrashType[] types = null;
	private TrashScanCallback scanCallback = new ScanCallback(this);
	private TrashCleanCallback cleanCallback = new CleanCallback(this);

	public TrashScanner(Context ctx, TrashType[] trashTypes, Handler handler) {
		context = ctx;
		types = trashTypes;
		resultHandler = handler;
		// By default, only the writable storage path reported by StorageUtils is scanned.
		paths = new String[] { StorageUtils.getWritableStoragePath(context) };
	}

	public TrashScanner(Context ctx, TrashType[] trashTypes, Handler handler,
			String[] extraPaths) {
		context = ctx;
		types = trashTypes;
		resultHandler = handler;
		paths = extraPaths;
	}

	public void startScan() {
		scanner = TrashManager.getInstance(context).scanTrash(types,
				scanCallback, paths);
	}

	public void startClean(Map<TrashType, List<TrashItem>> trashItems) {
		scanner.startClean(trashItems, cleanCallback, true);
	}

	public TrashScanHandler getScanner() {
		return scanner;
	}
}
