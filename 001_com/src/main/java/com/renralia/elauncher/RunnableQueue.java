package com.renralia.elauncher;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Runs the model's bind steps on the main thread in the order they were queued.
 */
public class RunnableQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void enqueue(Runnable runnable) {
        handler.post(runnable);
    }

    /** Runs the runnable once the main thread has nothing else to do. */
    public void enqueueIdle(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        runnable.run();
                        return false;
                    }
                });
            }
        });
    }
}
