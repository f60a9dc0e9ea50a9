package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.daldato.optimizer.engine.trash.f;
import com.daldato.optimizer.engine.trash.k;
import com.daldato.optimizer.engine.trash.m;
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
	private ArrayList<AppTrashItem> scannedItems = new ArrayList<AppTrashItem>();
	private ArrayList<AppTrashItem> trashItems = new ArrayList<AppTrashItem>();
	private long scannedSize = 0;
	private long trashCount = 0;
	private long trashSize = 0;
	private boolean scanFinished = false;
	private boolean cancelled = false; // 是否已经停止操作
	/**
	 * Scan result wrapper; compareTo sorts by info.n, largest first.
	 */
	public static class AppTrashItem implements Serializable, Comparable {
		private static final long serialVersionUID = 1L;
		public boolean selected = false;
		public boolean marked = false;
		public m info;
		
		@Override
		public int compareTo(Object another) {
			return compareSize((AppTrashItem) another);
		}

		public AppTrashItem(m obj) {
			info = obj;
		}

		public int compareSize(AppTrashItem i) {
			// Uses only the sign of the long difference, so no int overflow. Example: 300 vs 100
			// gives a gap of 200 and returns -1, so 300 sorts first.
			long gap = info.n - i.info.n;
			return (gap > 0 ? -1 : (gap == 0 ? 0 : 1));
		}
	}
	private TrashScanner scanner;
	private boolean batchCleanEnabled = false;
	private k[] types = new k[] { k.UNINSTALLED_APP };
	public AppTrashCleaner(Context context) {
		super(context);
		// Without external storage, start3 skips scanning and ends the step at once.
		batchCleanEnabled = StorageUtils.isExternalAvailable(context);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case TrashScanner.MSG_SCAN_START:
			onScanStart();
			break;
		case TrashScanner.MSG_ITEM_FOUND:
			// The instanceof check also drops null objects and objects of other types.
			if (msg.obj instanceof m) {
				handleItem((m) msg.obj);
			}
			break;
		case TrashScanner.MSG_SCAN_ERROR:
			reportScanning(msg.arg1, msg.obj.toString());
			break;
		case TrashScanner.MSG_SCAN_END:
			onScanEnd();
			break;
		case TrashScanner.MSG_CLEAN_START:
			onCleanStart();
			break;
		case TrashScanner.MSG_CLEAN_PROGRESS:
			if (msg.obj instanceof m) {
				removeItem((m) msg.obj);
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

	private void handleItem(m trash) {
		addScannedItem(trash);
	}

	public void addScannedItem(m trash) {
		AppTrashItem item = new AppTrashItem(trash);
		scannedItems.add(item);
		// An item counts as trash when either n or c is positive; only these marked items are
		// passed on to be cleaned.
		if (item.info.n > 0 || trash.c > 0) {
			item.marked = true;
			trashCount++;
			item.info.b(item.marked);
			item.info.a(trash.c > 0);
			trashItems.add(item);
			Log.i("clean", trash.l + "  trash:" + StorageUtils.formatSize(trash.n) + "  keep:" + StorageUtils.formatSize(trash.c));
		}
	}

	private void reportScanning(int progress, String info) {
		report(context.getString(R.string.scanning, 
				context.getString(R.string.app_trash)),
				false);
	}

	private void onScanEnd() {
		// After a cancel, the end of the scan is ignored and the step is not reported finished
		// here.
		if (cancelled) {
			return;
		}
		report(context.getString(R.string.scanner_end, 
				context.getString(R.string.app_trash)));
		computeTrashSize();
		scanFinished = true;
		if (trashSize > 0) {
			// Set before cleaning, so the result text reports the size found by the scan.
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
		// If the engine scanner's b() is true, it is stopped with c() and the step ends without
		// cleaning.
		if (scanner != null && scanner.getScanner() != null && scanner.getScanner().b()) {
			scanner.getScanner().c();
			cancelled = true;
			notifyFinished();
		} else if (batchCleanEnabled && trashSize > 0 && trashItems.size() > 0) {
			ArrayList<f> list = new ArrayList<f>();
			for(AppTrashItem item : trashItems){
				list.add(item.info);
			}
			Map<k, List<f>> trashes = new HashMap<k, List<f>>();
			// Every item goes under the single type in types.
			trashes.put(this.types[0], list);
			scanner.startClean(trashes);
		} else {
			report(context.getString(R.string.cleaner_end, 
					context.getString(R.string.app_trash)));
			notifyFinished();
		}
	}
	
	private void computeTrashSize() {
		trashSize = 0;
		for (AppTrashItem item : scannedItems) {
			// h() leaves out c and g() leaves out n. Example: c=50, n=200, h() false, g() true
			// adds 50.
			if (!item.info.h()) {
				trashSize += item.info.c;
			}
			if (!item.info.g()) {
				trashSize += item.info.n;
			}
		}
	}

	private void onCleanStart() {
		
	}
	
	private void removeItem(m trash) {
		if(trash.h() && trash.g()){
			trashSize -= trash.c + trash.n;
			this.trashCount -= 2;
		}else if(trash.h()){
			trashSize -= trash.c;
			this.trashCount -= 1;
		}else if(trash.g()){
			trashSize -= trash.n;
			this.trashCount -= 1;
		}
		// Removing inside the for-each is safe only because the loop breaks at once; continuing
		// would throw ConcurrentModificationException.
		for(AppTrashItem item : trashItems){
			if(item.info == trash){
				trashItems.remove(item);
				break;
			}
		}
	}

	private void finishClean() {
		// Recomputed from scannedItems, not from the sizes subtracted in removeItem.
		computeTrashSize();
		report(context.getString(R.string.cleaner_end, 
				context.getString(R.string.app_trash)));
		notifyFinished();
	}

	@Override
	public void start3() {
		if (batchCleanEnabled) {
			scanner = new TrashScanner(context, types, handler);
			scanner.startScan();
		}else{
			notifyFinished();
		}
	}

	@Override
	public void cancel() {
		if (scanner != null && scanner.getScanner() != null && scanner.getScanner().b()) {
			scanner.getScanner().c();
			cancelled = true;
		}
	}

	@Override
	public TaskType getType() {
		return TaskType.AppTrash;
	}
}
