package com.syvaria.gallery.album;

import com.syvaria.gallery.callback.Callback;
import com.syvaria.gallery.callback.Task;

import java.util.List;

/**
 * Loads one queued task's item and hands the result to every callback waiting for that param.
 */
class LoadTask implements Runnable {
    final LoaderWorker worker;
    final Task task;

    LoadTask(LoaderWorker worker, Task task) {
        this.worker = worker;
        this.task = task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        Object param = task.getParam();
        Object result = worker.owner.loadItem(param);
        List<Callback> callbacks = (List<Callback>) worker.owner.callbacks.remove(param);
        if (callbacks != null) {
            for (Callback callback : callbacks) {
                if (callback != null) {
                    callback.accept(result);
                }
            }
        }
    }
}
