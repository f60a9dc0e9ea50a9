package com.renralia.elauncher.onekeyoptimizer.tasks;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.daldato.optimizer.engine.process.a_2;
import com.daldato.optimizer.engine.process.b_2;
import com.daldato.optimizer.engine.process.c_2;
import com.daldato.optimizer.engine.process.d_2;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProcessKillTask extends BaseCleaner implements a_2 {
	private static final int MSG_ITEM_FOUND = 1;

	private static final int MSG_SCAN_BEGIN = 2;

	private static final int MSG_CLEAN_BEGIN = 3;

	private static final int MSG_ITEM_REMOVED = 4;

	private static final int MSG_CLEAN_DONE = 5;

	/**
	 * A clean count above this marks the task as not successful.
	 */
	private static final int MAX_KILL_COUNT = 35;

	private List<c_2> selectedTasks = new ArrayList<c_2>();

	/**
	 * Field initializers run after the BaseCleaner constructor, so the inherited context is
	 * already set here.
	 */
	private d_2 engine = d_2.a(context);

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
			c_2 item = (c_2) message.obj;
			report(context.getString(R.string.scanning,
					context.getString(R.string.process_kill)), false);
			// the launcher itself is never selected for killing
			if (item == null || selectedTasks.contains(item)
					|| item.d.equals("com.renralia.haolauncher")) {
				break;
			}
			// collectSelected keeps only items with h set.
			item.h = true;
			selectedTasks.add(item);
			break;

		case MSG_CLEAN_BEGIN:
			if (!selectedTasks.isEmpty()) {
				report(context.getString(R.string.cleaner_begin,
						context.getString(R.string.process_kill)));
				// notifyFinished then comes from MSG_CLEAN_DONE once the killer thread ends.
				cleanSelected();
			} else {
				report(context.getString(R.string.cleaner_end,
						context.getString(R.string.process_kill)));
				notifyFinished();
			}
			break;

		case MSG_ITEM_REMOVED:
			c_2 removed = (c_2) message.obj;
			if (removed != null)
				selectedTasks.remove(removed);
			break;

		case MSG_CLEAN_DONE:
			// This is the number of targets handed to the engine, not a count of confirmed kills.
			int cleanProcessNum = (Integer) message.obj;
			Log.i("clean", "清理进程结束,一共清理进程数：" + cleanProcessNum);

			Locale locale = context.getResources().getConfiguration().locale;
			String country = locale.getCountry();

			if (cleanProcessNum > MAX_KILL_COUNT) {
				this.success = false;
			}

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
		ArrayList<c_2> selected = collectSelected();
		if (selected.size() == 0)
			return;
		KillerThread killer = new KillerThread(selected);
		killer.start();
	}

	private ArrayList<c_2> collectSelected() {
		ArrayList<c_2> result = new ArrayList<c_2>();
		for (c_2 taskItem : selectedTasks)
			if (taskItem.h)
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

	public class ScanThread extends Thread implements b_2 {
		@Override
		public void run() {
			// The scan blocks this thread; callbacks only post messages, so all state changes
			// happen on the handler thread.
			engine.a(true, true, false, this);
		}

		@Override
		public void a(c_2 item, int progress) {
			handler.obtainMessage(MSG_ITEM_FOUND, progress, 0, item)
					.sendToTarget();
		}

		@Override
		public void a(List<c_2> result) {
			// The posted list is not read; MSG_CLEAN_BEGIN works from selectedTasks.
			handler.obtainMessage(MSG_CLEAN_BEGIN, result).sendToTarget();
		}

		@Override
		public void a() {
			handler.obtainMessage(MSG_SCAN_BEGIN).sendToTarget();
		}
	}

	@Override
	public void a(c_2 item) {
	}

	public class KillerThread extends Thread {
		List<c_2> targets;

		public KillerThread(List<c_2> targets) {
			this.targets = targets;
		}

		@Override
		public void run() {
			engine.a(targets, ProcessKillTask.this);
			handler.obtainMessage(MSG_CLEAN_DONE, targets.size())
					.sendToTarget();
		}
	}
}
