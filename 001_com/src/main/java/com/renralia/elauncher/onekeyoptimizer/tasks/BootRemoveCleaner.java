/*
 * Optimizer step for apps that start at boot, driven by the BootManager engine on two worker
 * threads. A scan thread posts each engine callback to this cleaner's handler, where found items
 * are added to bootItems, except null ones and this launcher's own package. When the scan ends
 * with items, a clean thread runs the engine's loadBootItems, posts a message for each item it
 * reports, and then posts an end message that finishes the step. With no items, the step finishes
 * at once.
 */
package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;

import com.daldato.optimizer.engine.boot.BootItem;
import com.daldato.optimizer.engine.boot.BootManager;
import com.daldato.optimizer.engine.boot.BootItemCallback;
import com.daldato.optimizer.engine.boot.BootScanListener;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描自启应用 
 */
public class BootRemoveCleaner extends BaseCleaner implements BootItemCallback{
	/**
	 * resolvePackageState returns only STATE_NONE, STATE_USER or STATE_SYSTEM. STATE_SYSTEM is 6,
	 * which equals STATE_ENABLED | STATE_PERSISTENT as bits.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_USER = 1;
	public static final int STATE_ENABLED = 2;
	public static final int STATE_PERSISTENT = 4;
	public static final int STATE_SYSTEM = 6;
	/**
	 * Message codes private to this cleaner's own handler.
	 */
	private static final int MSG_ITEM_SCANNED = 1;
	private static final int MSG_SCAN_START = 2;
	private static final int MSG_SCAN_END = 3;
	private static final int MSG_CLEAN_ITEM = 4;
	private static final int MSG_CLEAN_END = 5;
	private BootManager engine;
	/**
	 * Changed only inside handleMessage, so the worker threads never touch it directly.
	 */
	private List<BootItem> bootItems = new ArrayList<BootItem>();

	
	public BootRemoveCleaner(Context context) {
		super(context);
		engine = BootManager.getInstance(context);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SCAN_START:// 开始扫描
			report(context.getString(R.string.scanner_begin, 
					context.getString(R.string.boot_remove)));
			break;
		case MSG_SCAN_END:// 结束扫描
			report(context.getString(R.string.scanner_end, 
					context.getString(R.string.boot_remove)));
			// With nothing found, the step ends here instead of starting a clean thread.
			if(bootItems.isEmpty()){
				notifyFinished();
			}else
			startClean();
			break;
		case MSG_ITEM_SCANNED:// 扫描到一个自启应用
			BootItem item = (BootItem) msg.obj;
			report(context.getString(R.string.scanning, 
					context.getString(R.string.boot_remove)),
					false);
			// Skips this launcher's own package, so it never enters bootItems.
			if(item != null && !item.packageName.equals("com.renralia.haolauncher")){
				bootItems.add(item);
			}
			break;
		case MSG_CLEAN_ITEM:// 清理完成一个应用的自启动项
			item = (BootItem) msg.obj;
			Log.i("clean", "MSG_BOOT_ITEM:" + item.packageName + " hasBootAuto:" + item.system
					+ " hasBootStart:" + item.selected + " isEnable:"
					+ item.autoStart + " iswhite:" + item.enabled);
			report(context.getString(R.string.cleaning, 
					context.getString(R.string.boot_remove)));
			break;
		case MSG_CLEAN_END:// 清理结束
			report(context.getString(R.string.cleaner_end, 
					context.getString(R.string.boot_remove)));
			notifyFinished();
			break;
		}
	}
	
	@Override
	public void start() {
		BootScanThread scanThread = new BootScanThread();
		scanThread.start();
	}

	@Override
	public void cancel() {
		
	}

	@Override
	public TaskType getType() {
		return TaskType.BootRemove;
	}

	class BootScanThread extends Thread implements BootScanListener {
		@Override
		public void run() {
			engine.scanBootItems(this, true);
		}

		@Override
		public void onScanFinish(List<BootItem> bootItems) {
			// The engine's list is ignored; the handler uses the items already collected from
			// MSG_ITEM_SCANNED.
			handler.sendEmptyMessage(MSG_SCAN_END);
		}

		@Override
		public void onScanItem(BootItem item, int percent) {
			Message msg = handler.obtainMessage(MSG_ITEM_SCANNED, percent, 0,
					item);
			msg.sendToTarget();
		}

		@Override
		public void onScanStart() {
			handler.sendEmptyMessage(MSG_SCAN_START);
		}
	}
	
	/**
	 * 开始清理
	 */
	private void startClean() {
		if(bootItems.size() != 0){
			BootCleanThread cleanThread = new BootCleanThread(
					(ArrayList<BootItem>) bootItems);
			cleanThread.start();
		}
	}
	
	@Override
	public void onBootItem(BootItem item) {
	}
	
	/**
	 * Returns STATE_SYSTEM for system or updated system apps and STATE_USER for all others, since
	 * isUserApp is the exact complement. STATE_NONE comes back only when the package is not found.
	 */
	private int resolvePackageState(String packagename) {
		int flag = STATE_NONE;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packagename, 0);
			if (isSystemApp(packageInfo) || isUpdatedSystemApp(packageInfo)) {
				flag = STATE_SYSTEM;
			} else if (isUserApp(packageInfo)) {
				flag = STATE_USER;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public boolean isSystemApp(PackageInfo pInfo) {
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public boolean isUpdatedSystemApp(PackageInfo pInfo) {
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	public boolean isUserApp(PackageInfo pInfo) {
		return !isSystemApp(pInfo) && !isUpdatedSystemApp(pInfo);
	}
	
	class BootCleanThread extends Thread implements BootItemCallback {
		ArrayList<BootItem> items = null;

		public BootCleanThread(ArrayList<BootItem> items) {
			this.items = items;
		}

		@Override
		public void run() {
			engine.loadBootItems(this);
			// Posted after loadBootItems returns, from the same thread, so it reaches the handler after
			// every MSG_CLEAN_ITEM sent during that call.
			handler.obtainMessage(MSG_CLEAN_END).sendToTarget(); // 清理结束
		}

		@Override
		public void onBootItem(BootItem item) {
			// Called from the clean thread. The item goes to the handler, so logging and progress
			// text run in handleMessage.
			handler.obtainMessage(MSG_CLEAN_ITEM, item).sendToTarget();
		}
	}
}
