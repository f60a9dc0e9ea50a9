package com.daldato.optimizer.engine.process;

/**
 * A callback interface for informing a client when a process killed
 */
public interface ProcessKillCallback {

    /**
     * A callback method
     *
     * @param processItem the process been killed
     */
    void onProcessKilled(ProcessItem processItem);

}
