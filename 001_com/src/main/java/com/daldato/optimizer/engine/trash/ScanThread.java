/*
 * Runs the handler's scan at background priority, then clears its scanThread so isRunning turns
 * false and startClean accepts work.
 */
package com.daldato.optimizer.engine.trash;

import android.os.Process;

/**
 * Background thread for scanning trash files
 */
class ScanThread extends Thread {

    final TrashScanHandler handler;

    ScanThread(TrashScanHandler handler, String name) {
        super(name);
        this.handler = handler;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        handler.scan();
        handler.scanThread = null;
    }
}
