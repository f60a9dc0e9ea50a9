/*
 * Runs a trash clean off the caller's thread at background priority by handing the item map,
 * callback and flag to the handler's cleanTrashes.
 */
package com.daldato.optimizer.engine.trash;

import android.os.Process;

import java.util.Map;

/**
 * 后台执行清理操作的线程类
 */
class CleanThread extends Thread {

    final TrashScanHandler handler;
    final Map trashes;
    final TrashCleanCallback callback;
    final boolean skipAppCache;

    CleanThread(TrashScanHandler handler, String name,
                Map trashes, TrashCleanCallback callback, boolean skipAppCache) {
        super(name);
        this.handler = handler;
        this.trashes = trashes;
        this.callback = callback;
        this.skipAppCache = skipAppCache;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        handler.cleanTrashes(trashes, callback, skipAppCache);
        // Reset after cleanTrashes returns, also after a cancel, so isRunning turns false and
        // startClean accepts new work.
        handler.scanThread = null;
    }

}
