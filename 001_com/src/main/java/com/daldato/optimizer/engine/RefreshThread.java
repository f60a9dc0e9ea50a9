/*
 * Runs one module's auto-update off the caller's thread, using the manager's application context
 * and the module name as key.
 */
package com.daldato.optimizer.engine;

import garvorio.UpdateManager2;

class RefreshThread extends Thread {

    final EngineManager manager;
    final String key;

    RefreshThread(EngineManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        UpdateManager2.getInstance(manager.appContext).triggerAutoUpdate(key, true);
    }
}
