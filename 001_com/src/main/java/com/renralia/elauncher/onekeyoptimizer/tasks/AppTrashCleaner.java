/*
 * Cleaner step for files left behind by uninstalled apps. start runs a TrashScanner for
 * UNINSTALLED_APP that posts back to this cleaner's handler. Found items are wrapped, and those
 * with data are kept in trashItems. At scan end, the total size sets the step's result, then all
 * kept items are sent for cleaning in one map, and clean-progress messages remove cleaned items
 * and lower the totals. The step ends through notifyFinished when the clean ends, when there is
 * nothing to clean, or when the scanner is still running and is cancelled.
 */
package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;
import com.daldato.optimizer.engine.trash.UninstalledAppTrashItem;
import com.renralia.elauncher.onekeyoptimizer.TrashScanner;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.haolauncher.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清理卸载残留
 */
public class AppTrashCleaner extends BaseCleaner {
	/**
	 * Holds every scanned item, while trashItems holds only the marked ones that are sent for
	 * cleaning.
	 */
	private ArrayList<AppTrashItem> scannedItems = new ArrayList<AppTrashItem>();
	private ArrayList<AppTrashItem> trashItems = new ArrayList<AppTrashItem>();
	private long scannedSize = 0;
	private long trashCount = 0;
	private long trashSize = 0;
	private boolean scanFinished = false;
	private boolean cancelled = false; // 是否已经停止操作
	/**
	 * Scan result wrapper; compareTo sorts by info.size, largest first.
	 */
	public static class AppTrashItem implements Serializable, Comparable {
		private static final long serialVersionUID = 1L;
		public boolean selected = false;
		public boolean marked = false;
		public UninstalledAppTrashItem info;
		
		@Override
		public int compareTo(Object another) {
			return compareSize((AppTrashItem) another);
		}

		public AppTrashItem(UninstalledAppTrashItem obj) {
			info = obj;
		}

		public int compareSize(AppTrashItem i) {
			long gap = info.size - i.info.size;
			// Compares by sign instead of casting the long gap to int. For example, 300 vs 100
			// gives a gap of 200 and returns -1, so the larger item sorts first.
			return (gap > 0 ? -1 : (gap == 0 ? 0 : 1));
		}
	}
	private TrashScanner scanner;
	private boolean batchCleanEnabled = false;
	private TrashType[] types = new TrashType[] { TrashType.UNINSTALLED_APP };
	public AppTrashCleaner(Context context) {
		super(context);
		// Without external storage, start skips scanning and ends the step at once.
		batchCleanEnabled = StorageUtils.isExternalAvailable(context);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case TrashScanner.MSG_SCAN_START:
			onScanStart();
			break;
		case TrashScanner.MSG_ITEM_FOUND:
			if (msg.obj instanceof UninstalledAppTrashItem) {
				handleItem((UninstalledAppTrashItem) msg.obj);
			}
			break;
		case TrashScanner.MSG_SCAN_PROGRESS:
			reportScanning(msg.arg1, msg.obj.toString());
			break;
		case TrashScanner.MSG_SCAN_END:
			onScanEnd();
			break;
		case TrashScanner.MSG_CLEAN_START:
			onCleanStart();
			break;
		case TrashScanner.MSG_CLEAN_PROGRESS:
			// MSG_CLEAN_PROGRESS carries the cleaned item in obj; its count and progress arguments
			// are not read here.
			if (msg.obj instanceof UninstalledAppTrashItem) {
				removeItem((UninstalledAppTrashItem) msg.obj);
			}
			break;
		case TrashScanner.MSG_CLEAN_END:
			finishClean();
			break;
		}
	}

	private void onScanStart() {
		report(context.getString(R.string.scanner_begin, 
				context.getString(R.string.app_trash)));
	}

	private void handleItem(UninstalledAppTrashItem trash) {
		addScannedItem(trash);
	}

	public void addScannedItem(UninstalledAppTrashItem trash) {
		AppTrashItem item = new AppTrashItem(trash);
		scannedItems.add(item);
		// An item counts as trash when either size or size2 is positive; only these marked items are
		// passed on to be cleaned.
		if (item.info.size > 0 || trash.size2 > 0) {
			item.marked = true;
			trashCount++;
			// setRemoveData always gets true here because marked was just set, while setKeepData
			// is true only when size2 is positive.
			item.info.setRemoveData(item.marked);
			item.info.setKeepData(trash.size2 > 0);
			trashItems.add(item);
			Log.i("clean", trash.cachePath + "  trash:" + StorageUtils.formatSize(trash.size) + "  keep:" + StorageUtils.formatSize(trash.size2));
		}
	}

	private void reportScanning(int progress, String info) {
		// Passing false shows the scanning text without logging each progress message.
		report(context.getString(R.string.scanning, 
				context.getString(R.string.app_trash)),
				false);
	}

	private void onScanEnd() {
		// After cancel, the step returns here without reporting, computing the size or calling
		// notifyFinished.
		if (cancelled) {
			return;
		}
		report(context.getString(R.string.scanner_end, 
				context.getString(R.string.app_trash)));
		computeTrashSize();
		scanFinished = true;
		// A positive size means something was found, so success is cleared and resultText carries
		// the size into the manager's summary.
		if (trashSize > 0) {
			success = false;
			resultText = context.getString(R.string.cleaned,
					context.getString(R.string.app_trash),
					StorageUtils.formatSize(trashSize));
		}
		startClean();
	}
	
	private void startClean() {
		report(context.getString(R.string.cleaner_begin, 
				context.getString(R.string.app_trash)));
		// If the engine scanner's isRunning() is true, it is stopped with cancel() and the step ends without
		// cleaning.
		if (scanner != null && scanner.getScanner() != null && scanner.getScanner().isRunning()) {
			scanner.getScanner().cancel();
			cancelled = true;
			notifyFinished();
		} else if (batchCleanEnabled && trashSize > 0 && trashItems.size() > 0) {
			ArrayList<TrashItem> list = new ArrayList<TrashItem>();
			for(AppTrashItem item : trashItems){
				list.add(item.info);
			}
			Map<TrashType, List<TrashItem>> trashes = new HashMap<TrashType, List<TrashItem>>();
			trashes.put(this.types[0], list);
			scanner.startClean(trashes);
		} else {
			report(context.getString(R.string.cleaner_end, 
					context.getString(R.string.app_trash)));
			notifyFinished();
		}
	}
	
	private void computeTrashSize() {
		// Reset first because this runs at scan end and again in finishClean; without the reset,
		// the second call would double the total.
		trashSize = 0;
		for (AppTrashItem item : scannedItems) {
			// isSelected() leaves out size2 and canClean() leaves out size. Example: size2=50, size=200, isSelected() false, canClean() true
			// adds 50.
			if (!item.info.isSelected()) {
				trashSize += item.info.size2;
			}
			if (!item.info.canClean()) {
				trashSize += item.info.size;
			}
		}
	}

	private void onCleanStart() {
		
	}
	
	private void removeItem(UninstalledAppTrashItem trash) {
		if(trash.isSelected() && trash.canClean()){
			// An item counts twice when both parts apply. Example: with size2=50, size=200 and
			// both flags true, trashSize drops by 250 and trashCount drops by 2.
			trashSize -= trash.size2 + trash.size;
			this.trashCount -= 2;
		}else if(trash.isSelected()){
			trashSize -= trash.size2;
			this.trashCount -= 1;
		}else if(trash.canClean()){
			trashSize -= trash.size;
			this.trashCount -= 1;
		}
		for(AppTrashItem item : trashItems){
			if(item.info == trash){
				// The loop breaks right after remove, so the for-each iterator never advances over
				// the changed list. Matching is by identity.
				trashItems.remove(item);
				break;
			}
		}
	}

	private void finishClean() {
		// Recomputes the total from scannedItems after cleaning, replacing the decremented value.
		computeTrashSize();
		report(context.getString(R.string.cleaner_end, 
				context.getString(R.string.app_trash)));
		notifyFinished();
	}

	@Override
	public void start() {
		if (batchCleanEnabled) {
			scanner = new TrashScanner(context, types, handler);
			scanner.startScan();
		}else{
			notifyFinished();
		}
	}

	@Override
	public void cancel() {
		if (scanner != null && scanner.getScanner() != null && scanner.getScanner().isRunning()) {
			scanner.getScanner().cancel();
			cancelled = true;
		}
	}

	@Override
	public TaskType getType() {
		return TaskType.AppTrash;
	}
}
