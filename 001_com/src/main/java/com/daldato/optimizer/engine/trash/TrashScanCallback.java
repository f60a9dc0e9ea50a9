package com.daldato.optimizer.engine.trash;

import java.util.List;

/**
 * A callback interface for informing a client when trash items are scanned
 */
public interface TrashScanCallback {

    /**
     * A callback method, which is called when scan started
     */
    void onScanStart();

    /**
     * A callback method, which is called when a directory has been scanned
     *
     * @param percent the progress, which scale is 100
     * @param path    a path
     */
    void onScanProgress(int percent, String path);

    /**
     * A callback method, which is called when a trash item has been scanned
     *
     * @param trashItem trash item scanned
     */
    void onTrashFound(TrashItem trashItem);

    /**
     * A callback method, which is called when scan completed
     *
     * @param trashItems a trash item list contains all trash items scanned
     */
    void onScanComplete(List<TrashItem> trashItems);

}
