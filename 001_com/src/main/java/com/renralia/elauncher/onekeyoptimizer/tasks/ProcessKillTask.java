/*
 * Finds running processes through the process engine and kills the ones it marks, as one step of
 * the one-key optimizer. start launches a ScanThread, whose engine callbacks post messages to the
 * inherited handler. handleMessage collects the checked items into selectedTasks. When the scan
 * completes, it either reports the end at once or hands a copy of the selection to a KillerThread.
 * That thread posts the target count when killProcesses returns, and handleMessage turns the count
 * into resultText and success before calling notifyFinished.
 */
package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.daldato.optimizer.engine.process.ProcessKillCallback;
import com.daldato.optimizer.engine.process.ProcessScanCallback;
import com.daldato.optimizer.engine.process.ProcessItem;
import com.daldato.optimizer.engine.process.ProcessManager;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProcessKillTask extends BaseCleaner implements ProcessKillCallback {
	private static final int MSG_ITEM_FOUND = 1;

	private static final int MSG_SCAN_BEGIN = 2;

	private static final int MSG_CLEAN_BEGIN = 3;

	private static final int MSG_ITEM_REMOVED = 4;

	private static final int MSG_CLEAN_DONE = 5;

	/**
	 * A kill count above this clears success: 40 targets set success to false, while 35 leave it
	 * as it was.
	 */
	private static final int MAX_KILL_COUNT = 35;

	private List<ProcessItem> selectedTasks = new ArrayList<ProcessItem>();

	/**
	 * This initializer runs after super(context) returns, so it uses the context that the base
	 * constructor stored.
	 */
	private ProcessManager engine = ProcessManager.getInstance(context);

	public ProcessKillTask(Context context) {
		super(context);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case MSG_SCAN_BEGIN:
			report(context.getString(R.string.scanner_begin,
					context.getString(R.string.process_kill)));
			break;

		case MSG_ITEM_FOUND:
			int progress = message.arg1;
			ProcessItem item = (ProcessItem) message.obj;
			report(context.getString(R.string.scanning,
					context.getString(R.string.process_kill)), false);
			// the launcher itself is never selected for killing
			if (item == null || selectedTasks.contains(item)
					|| item.packageName.equals("com.renralia.haolauncher")) {
				break;
			}
			// collectSelected keeps only items with isChecked set.
			item.isChecked = true;
			selectedTasks.add(item);
			break;

		case MSG_CLEAN_BEGIN:
			if (!selectedTasks.isEmpty()) {
				report(context.getString(R.string.cleaner_begin,
						context.getString(R.string.process_kill)));
				cleanSelected();
			} else {
				report(context.getString(R.string.cleaner_end,
						context.getString(R.string.process_kill)));
				notifyFinished();
			}
			break;

		case MSG_ITEM_REMOVED:
			ProcessItem removed = (ProcessItem) message.obj;
			if (removed != null)
				selectedTasks.remove(removed);
			break;

		case MSG_CLEAN_DONE:
			// The value is targets.size() from KillerThread, autoboxed to Integer, so it counts
			// the items handed to the engine, not the kills the engine confirmed.
			int cleanProcessNum = (Integer) message.obj;
			Log.i("clean", "清理进程结束,一共清理进程数：" + cleanProcessNum);

			Locale locale = context.getResources().getConfiguration().locale;
			String country = locale.getCountry();

			if (cleanProcessNum > MAX_KILL_COUNT) {
				this.success = false;
			}

			// The count gets a measure word only for the CN and TW locales: 12 processes give
			// "12个" there and "12" elsewhere. With a count of 0, resultText is left as it was.
			if (cleanProcessNum > 0) {
				this.resultText = context.getString(
						R.string.cleaned,
						context.getString(R.string.process_kill),
						""
								+ cleanProcessNum
								+ ((country.equals("CN") || country
										.equals("TW")) ? "个" : ""));
			}

			report(context.getString(R.string.cleaner_end,
					context.getString(R.string.process_kill)));
			notifyFinished();
			break;
		}
	}

	private void cleanSelected() {
		// collectSelected returns a new list, so the kill thread never iterates selectedTasks
		// while the handler thread changes it.
		ArrayList<ProcessItem> selected = collectSelected();
		if (selected.size() == 0)
			return;
		KillerThread killer = new KillerThread(selected);
		killer.start();
	}

	private ArrayList<ProcessItem> collectSelected() {
		ArrayList<ProcessItem> result = new ArrayList<ProcessItem>();
		for (ProcessItem taskItem : selectedTasks)
			if (taskItem.isChecked)
				result.add(taskItem);
		return result;
	}

	@Override
	public void start() {
		new ScanThread().start();
	}

	@Override
	public void cancel() {
	}

	@Override
	public TaskType getType() {
		return TaskType.ProcessKill;
	}

	public class ScanThread extends Thread implements ProcessScanCallback {
		@Override
		public void run() {
			// The scan blocks this thread; callbacks only post messages, so all state changes
			// happen on the handler thread.
			// true: the engine also unmarks what it keeps running (home, foreground, visible)
			engine.scanProcesses(true, true, true, this);
		}

		@Override
		public void onProcessScanned(ProcessItem item, int progress) {
			// MSG_ITEM_FOUND marks every item it gets, so the items the engine keeps
			// (white list, foreground) stay here
			if (item.isChecked)
				handler.obtainMessage(MSG_ITEM_FOUND, progress, 0, item)
						.sendToTarget();
		}

		@Override
		public void onScanComplete(List<ProcessItem> result) {
			// Messages sent from one thread without delay are handled in order, so item messages
			// sent before this one are already in selectedTasks when MSG_CLEAN_BEGIN runs.
			handler.obtainMessage(MSG_CLEAN_BEGIN, result).sendToTarget();
		}

		@Override
		public void onScanStart() {
			handler.obtainMessage(MSG_SCAN_BEGIN).sendToTarget();
		}
	}

	@Override
	public void onProcessKilled(ProcessItem item) {
	}

	public class KillerThread extends Thread {
		List<ProcessItem> targets;

		public KillerThread(List<ProcessItem> targets) {
			this.targets = targets;
		}

		@Override
		public void run() {
			engine.killProcesses(targets, ProcessKillTask.this);
			// Sent only after killProcesses returns, with the list size as the kill count.
			handler.obtainMessage(MSG_CLEAN_DONE, targets.size())
					.sendToTarget();
		}
	}
}
