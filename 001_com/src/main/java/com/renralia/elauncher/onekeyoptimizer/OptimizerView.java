/*
 * Callbacks a cleaner uses to send progress text and to report that its step has finished.
 */
package com.renralia.elauncher.onekeyoptimizer;

import com.renralia.elauncher.onekeyoptimizer.util.TaskType;

public interface OptimizerView {
	public void showProgress(String text);
	public void onStepDone(TaskType type);
}
