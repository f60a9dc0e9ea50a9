/*
 * Runs the optimizer's cleaners one after another and gathers their result text. getInstance
 * builds a new manager whenever it gets a new non-null context, and the constructor's start
 * creates a cleaner for each TaskType case it knows and runs the first one after a 200 ms delay.
 * Each cleaner calls onStepDone when it finishes, which starts the cleaner for the next ordinal.
 * After the last step, results are collected and one summary string goes to the listener. Context,
 * listener, cleaner table and running flag are static and shared by all instances.
 */
package com.renralia.elauncher.onekeyoptimizer;

import android.content.Context;
import android.os.Handler;

import com.daldato.optimizer.engine.EngineManager;
import com.renralia.elauncher.onekeyoptimizer.tasks.AppTrashCleaner;
import com.renralia.elauncher.onekeyoptimizer.tasks.BaseCleaner;
import com.renralia.elauncher.onekeyoptimizer.tasks.BootRemoveCleaner;
import com.renralia.elauncher.onekeyoptimizer.tasks.CacheCleaner;
import com.renralia.elauncher.onekeyoptimizer.tasks.ProcessKillTask;
import com.renralia.elauncher.onekeyoptimizer.tasks.SysTrashTask;
import com.renralia.elauncher.onekeyoptimizer.util.TaskType;
import com.renralia.haolauncher.R;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class OptimizerManager implements OptimizerView {
	private static Context context;
	private static OptimizerManager inst;
	private static ManagerListener listener;
	private static Hashtable<TaskType, BaseCleaner> steps = new Hashtable<TaskType, BaseCleaner>();
	/**
	 * Guards start against a second run. It is set in start and cleared only in collectResults.
	 */
	private static boolean running = false;
	
	// 最后一个任务的顺序
	private static int lastStepIndex = TaskType.values().length - 1;
	boolean allSucceeded = true;

	public static OptimizerManager getInstance(Context ctx) {
		// A null or repeated context returns the current instance, which is null if no non-null
		// context was ever passed.
		if (ctx != null && ctx != context) {
			context = ctx;
			inst = new OptimizerManager(context);
		}
		return inst;
	}

	private OptimizerManager(Context ctx) {
		start(ctx);
	}

	public void start(Context ctx) {
		if (!running) {
			EngineManager.getInstance(ctx).updateAll();
			EngineManager.getInstance(ctx).refreshAsync("apptrash");
			createCleaners();
			// The Handler is bound to the calling thread's looper, so the first step runs on that
			// thread about 200 ms later.
			new Handler().postDelayed(new ManagerStartTask(this), 200);
			running = true;
		}
	}

	public void createCleaners() {
		steps.clear();
		for (TaskType t : TaskType.values()) {
			switch (t) {
			case CacheClean:
				steps.put(t, new CacheCleaner(context));
				break;
			case ProcessKill:
				steps.put(t, new ProcessKillTask(context));
				break;
			case AppTrash:
				steps.put(t, new AppTrashCleaner(context));
				break;
			case SysTrash:
				steps.put(t, new SysTrashTask(context));
				break;
			case BootRemove:
				steps.put(t, new BootRemoveCleaner(context));
				break;
			}
		}
	}

	public void runStep(int index) {
		TaskType type = TaskType.values()[index];
		BaseCleaner cleaner = steps.get(type);
		// A TaskType with no cleaner in the table starts nothing. Because only a cleaner's
		// notifyFinished advances the chain, no later step runs after it.
		if (cleaner != null) {
			cleaner.setListener(this);
			cleaner.start();
		}
	}

	@Override
	public void onStepDone(TaskType type) {
		int index = type.ordinal() + 1; // 下一步
		if (index > lastStepIndex) {
			String result = collectResults(); // 收集结果
			if (listener != null) {
				// Cleaners clear success when they find something to clean, so allSucceeded being
				// true means nothing was found and the fixed best_statue message is shown.
				if (allSucceeded || result.isEmpty()) {
					listener.onFinished(context.getString(R.string.best_statue));
				} else{
					listener.onFinished(result);
				}
			}
		} else {
			runStep(index);
		}
	}
	
	public String collectResults() {
		String text = "";
		running = false;
		// Hashtable iteration order is not the step order, so the result lines, joined with \r\n
		// (e.g. "A\r\nB"), can come out in any order.
		Iterator<Map.Entry<TaskType, BaseCleaner>> it = steps.entrySet().iterator();
		while (it.hasNext()) {
			BaseCleaner cleaner = it.next().getValue();
			if (!cleaner.isSuccess()) {
				allSucceeded = false;
			}
			if (cleaner.getResultText() != null) {
				if (!text.isEmpty()) {
					text += "\r\n";
				}
				text += cleaner.getResultText();
			}
			cleaner.clearListener(); // 移除监听器
		}
		steps.clear();
		return text;
	}

	@Override
	public void showProgress(String text) {
		if(listener != null){
			listener.showProgress(text);
		}
	}

	public void setListener(ManagerListener l) {
		listener = l;
	}

	public void clearListener() {
		listener = null;
	}


	interface ManagerListener {
		public void showProgress(String text);

		public void onFinished(String resultText);
	}
}
