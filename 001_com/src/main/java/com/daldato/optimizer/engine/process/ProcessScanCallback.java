package com.daldato.optimizer.engine.process;

import java.util.List;

/**
 * A callback interface for informing a client when a process found
 */
public interface ProcessScanCallback {

    /**
     * A callback method
     */
    void onScanStart();

    /**
     * A callback method
     *
     * @param processItem the process scanned
     * @param progress    progress scale
     */
    void onProcessScanned(ProcessItem processItem, int progress);

    /**
     * A callback method
     *
     * @param processes the process list
     */
    void onScanComplete(List<ProcessItem> processes);

}
