/*
 * Runnable that starts the optimizer chain by running the manager's first step, index 0.
 */
package com.renralia.elauncher.onekeyoptimizer;

class ManagerStartTask implements Runnable {
	final OptimizerManager ownerInstance;

	ManagerStartTask(OptimizerManager instance) {
		ownerInstance = instance;
	}

	@Override
	public void run() {
		ownerInstance.runStep(0);
	}
}
