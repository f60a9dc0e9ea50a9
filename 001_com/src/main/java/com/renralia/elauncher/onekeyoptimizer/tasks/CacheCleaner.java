/*
 * Optimizer step for app caches. start asks TrashManager to scan APP_CACHE with a MessageRelay for
 * this cleaner, and handleMessage adds up the size of each found item. At scan end, a positive
 * total clears success and sets resultText. A worker thread then clears all app caches at once
 * with clearAllAppCache and posts start and end messages, and the end message finishes the step.
 */
package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashManager;
import com.daldato.optimizer.engine.trash.TrashScanHandler;
import com.daldato.optimizer.engine.trash.TrashType;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.haolauncher.R;

import java.util.ArrayList;

/**
 * 缓存清理
 */
public class CacheCleaner extends BaseCleaner {
	private final int MSG_SCAN_START = 1;
	private final int MSG_SCAN_END = 2;
	private final int MSG_ITEM = 3;
	private final int MSG_CLEAN_START = 4;
	private final int MSG_CLEAN_END = 5;
	private final int MSG_SCANNING = 6;
	private TrashScanHandler scanner;
	private ArrayList<CacheItem> cacheItems;
	/**
	 * Starts at 0 and only grows as items are found. Example: items of 3 MB and 2 MB give 5 MB,
	 * which becomes the result text at scan end.
	 */
	private long cacheSize;

	public CacheCleaner(Context context) {
		super(context);
	}

	@Override
	public void handleMessage(Message msg) {
		// Null objects are skipped before the cast to TrashItem.
		if (msg.what == MSG_ITEM && msg.obj != null) {
			TrashItem item = (TrashItem) msg.obj;
			Log.i("clean", "发现缓存:" + item.cachePath + " size:"
					+ StorageUtils.formatSize(item.size));
			cacheSize += item.size;
		} else if (msg.what == MSG_SCAN_START) {
			report(context.getString(R.string.scanner_begin, 
					context.getString(R.string.cache_clean)));
		} else if (msg.what == MSG_SCAN_END) {
			report(context.getString(R.string.scanner_end, 
					context.getString(R.string.cache_clean)));
			if(cacheSize > 0){
				success = false;
				resultText = context.getString(R.string.cleaned,
						context.getString(R.string.cache_clean),
						StorageUtils.formatSize(cacheSize));
			}
			// Cleaning starts whatever the total, so the step ends through MSG_CLEAN_END even when
			// nothing was found.
			new CacheCleanThread().start();
		} else if (msg.what == MSG_CLEAN_START) {
			report(context.getString(R.string.cleaner_begin, 
					context.getString(R.string.cache_clean)));
		} else if (msg.what == MSG_CLEAN_END) {
			report(context.getString(R.string.cleaner_end, 
					context.getString(R.string.cache_clean)));
			notifyFinished();
		} else if (msg.what == MSG_SCANNING) {
			report(context.getString(R.string.scanning, 
					context.getString(R.string.cache_clean)),
					false);
		}
	}

	private void startScan() {
		scanner = TrashManager.getInstance(context).scanTrash(
				new TrashType[] { TrashType.APP_CACHE }, new MessageRelay(this));
	}

	@Override
	public void start() {
		startScan();
	}

	@Override
	public void cancel() {
		if (scanner != null) {
			scanner.cancel();
		}
	}

	@Override
	public TaskType getType() {
		return TaskType.CacheClean;
	}

	class CacheItem implements Comparable {
		public boolean selected;
		public TrashItem entry;
		public Drawable icon;

		@Override
		public int compareTo(Object another) {
			return compareSize((CacheItem) another);
		}

		public int compareSize(CacheItem i) {
			long gap = entry.size - i.entry.size;
			// Uses the same ordering as AppTrashItem: the larger entry.size sorts first, without
			// casting the long difference to int.
			return (gap > 0 ? -1 : (gap == 0 ? 0 : 1));
		}

		public CacheItem() {
			selected = false;
		}
	}

	public class CacheCleanThread extends Thread {
		@Override
		public void run() {
			// Start and end are posted from the worker thread, and the end only after clearAllAppCache returns.
			handler.obtainMessage(MSG_CLEAN_START).sendToTarget();
			TrashManager.clearAllAppCache(context);
			handler.obtainMessage(MSG_CLEAN_END).sendToTarget();
		}
	}
}
