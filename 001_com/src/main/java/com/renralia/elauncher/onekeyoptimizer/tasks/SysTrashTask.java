/*
 * Scans external storage for thumbnail, empty-folder, log and temp trash through a TrashScanner,
 * groups the found items by category and asks the scanner to clean them. The scanner posts its
 * events to the inherited handler, so fields here change in handleMessage on that handler's
 * thread. Found items go into per-category TrashGroup objects, and every group is selected. At
 * scan end the totals are recomputed and cleanOrNext starts the clean. Removed-category messages
 * mark groups as cleaned, and at clean end the drop in selectedSize becomes the reported size.
 */
package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.os.Message;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashType;
import com.renralia.elauncher.onekeyoptimizer.TrashScanner;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SysTrashTask extends BaseCleaner {
	/**
	 * One group per category; size sums item.size over items.
	 */
	public static class TrashGroup {
		public TrashType category;

		public long size = 0;

		/**
		 * Only groups with this flag set count toward selectedSize; findOrCreateGroup always
		 * passes true.
		 */
		public boolean selectedByDefault = false;

		/**
		 * Set by removeGroup; a cleaned group is left out of both totals and is not matched again.
		 */
		public boolean cleaned = false;

		public ArrayList<TrashItem> items;

		public TrashGroup(boolean checked) {
			selectedByDefault = checked;
			items = new ArrayList<TrashItem>();
		}
	}

	private TrashScanner cleanerHelper;

	private long selectedSize = 0;

	private long totalSize = 0;

	private int selectedCount = 0;

	private boolean enabled = false;

	private boolean scanDone = false;

	private boolean waitingForCleaner = false;

	private boolean cancelled = false;

	private ArrayList<TrashGroup> groups = new ArrayList<TrashGroup>();

	private ArrayList<TrashGroup> selectedGroups = new ArrayList<TrashGroup>();

	private TrashType[] categories = { TrashType.THUMBNAIL,
			TrashType.EMPTY_FOLDER, TrashType.LOG_FILE, TrashType.TEMP_FILE };

	public SysTrashTask(Context context) {
		super(context);
		// Without usable external storage, start finishes at once and cleanOrNext never cleans.
		enabled = StorageUtils
				.isExternalAvailable(context);
	}

	@Override
	public void handleMessage(Message message) {
		// message codes are sent by TrashScanner
		switch (message.what) {
		case TrashScanner.MSG_SCAN_START:
			reportScanBegin();
			break;

		case TrashScanner.MSG_SCAN_END:
			onScanEnd();
			break;

		case TrashScanner.MSG_ITEM_FOUND:
			if (message.obj != null && message.obj instanceof TrashItem) {
				addFile((TrashItem) message.obj);
			}
			break;

		case TrashScanner.MSG_SCAN_PROGRESS:
			// A progress message must carry a non-null obj, since toString is called on it;
			// neither the progress value nor the path appears in the report.
			reportScanning(message.arg1, message.obj.toString());
			break;
		case TrashScanner.MSG_CLEAN_START:
			onCleanBegin();
			break;

		case TrashScanner.MSG_CLEAN_END:
			onCleanEnd();
			break;

		case TrashScanner.MSG_CLEAN_ITEM_REMOVED:
			removeGroup((TrashType) message.obj);
		}
	}

	private void reportScanBegin() {
		report(context.getString(R.string.scanner_begin,
				context.getString(R.string.sys_trash)));
	}

	private void addFile(TrashItem item) {
		TrashGroup group = findOrCreateGroup(item.type);
		addToGroup(group, item);
	}

	public void addToGroup(TrashGroup group, TrashItem item) {
		// selectedCount counts items, not groups, and every added item counts because every group
		// is selected.
		selectedCount++;
		group.size += item.size;
		group.items.add(item);
	}

	private void reportScanning(int progress, String path) {
		report(context
				.getString(R.string.scanning,
						context.getString(R.string.sys_trash)), false);
	}

	private void onScanEnd() {
		if (waitingForCleaner)
			return;
		report(context.getString(R.string.scanner_end,
				context.getString(R.string.sys_trash)));
		recalcTotals();
		scanDone = true;
		cleanOrNext();
	}

	private void onCleanBegin() {
		report(context.getString(R.string.cleaner_begin,
				context.getString(R.string.sys_trash)));
	}

	private void removeGroup(TrashType category) {
		for (TrashGroup group : groups) {
			// Matching is by enum identity, and a group already cleaned is skipped, so a repeated
			// removal message does not subtract twice.
			if (group.category == category && !group.cleaned) {
				group.cleaned = true;
				totalSize -= group.size;
				selectedCount -= group.items.size();
				if (selectedGroups.contains(group))
					selectedGroups.remove(group);
			}
		}
	}

	private void onCleanEnd() {
		// The selected size of the scan less what is left unmarked by message 114 is what was
		// cleaned; if anything was, success is cleared and that size goes into resultText.
		long scanned = selectedSize;
		// For example, THUMBNAIL at 3 MB and LOG_FILE at 1 MB give a selectedSize of 4 MB after
		// the scan; if only THUMBNAIL was removed, the recount gives 1 MB and resultText reports
		// 3.0 MB.
		recalcTotals();
		if (scanned - selectedSize > 0) {
			success = false;
			resultText = context.getString(R.string.cleaned,
					context.getString(R.string.sys_trash),
					StorageUtils.formatSize(scanned - selectedSize));
		}
		report(context.getString(R.string.cleaner_end,
				context.getString(R.string.sys_trash)));
		notifyFinished();
	}

	private void recalcTotals() {
		selectedSize = 0;
		totalSize = 0;
		for (TrashGroup group : groups) {
			if (!group.cleaned) {
				if (group.selectedByDefault) {
					selectedSize += group.size;
				}
				totalSize += group.size;
			}
		}
	}

	private void cleanOrNext() {
		// When getScanner().isRunning() is true, cancel() is called and the task finishes at once;
		// waitingForCleaner then makes later scan-end messages a no-op.
		if (cleanerHelper != null && cleanerHelper.getScanner() != null
				&& cleanerHelper.getScanner().isRunning()) {
			cleanerHelper.getScanner().cancel();
			waitingForCleaner = true;
			notifyFinished();
			return;
		}
		// Cleaning needs external storage and at least one selected item and group; otherwise the
		// end is reported and the task finishes.
		if (enabled && selectedCount > 0 && this.selectedGroups.size() != 0 && groups.size() >= 0) {
			HashMap<TrashType, List<TrashItem>> items = new HashMap<TrashType, List<TrashItem>>();
			for (TrashGroup group : selectedGroups) {
				items.put(group.category, group.items);
			}
			cleanerHelper.startClean(items);
		} else {
			report(context.getString(R.string.cleaner_end,
					context.getString(R.string.sys_trash)));
			notifyFinished();
		}
		return;
	}

	private TrashGroup findOrCreateGroup(TrashType category) {
		for (TrashGroup group : groups) {
			if (group.category == category) {
				return group;
			}
		}

		// A new group is added to both groups and selectedGroups, so each category appears once in
		// each list.
		TrashGroup group = new TrashGroup(true);
		selectedGroups.add(group);
		group.category = category;
		groups.add(group);
		return group;
	}

	@Override
	public void start() {
		if (enabled) {
			// Each start creates a new scanner, which sends its messages to this task's handler.
			cleanerHelper = new TrashScanner(context, categories, handler);
			cleanerHelper.startScan();
		} else
			notifyFinished();
	}

	@Override
	public void cancel() {
	}

	@Override
	public TaskType getType() {
		return TaskType.SysTrash;
	}
}
