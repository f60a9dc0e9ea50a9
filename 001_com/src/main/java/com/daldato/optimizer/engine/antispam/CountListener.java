/*
 * Callback that gets a count when work starts and a result when it ends.
 */
package com.daldato.optimizer.engine.antispam;

public interface CountListener {
	void onEnd(int result);
	void onStart(int count);
}
