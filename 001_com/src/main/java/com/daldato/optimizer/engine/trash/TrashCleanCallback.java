package com.daldato.optimizer.engine.trash;

/**
 * A callback interface for informing a client when trash items are being cleaned
 */
public interface TrashCleanCallback {

    /**
     * A callback method, which is called when clean task started
     */
    void onCleanStart();

    /**
     * A callback method, which is called when an item has been cleaned
     *
     * @param progress the clean progress
     * @param item     the trash item been cleaned
     */
    void onItemCleaned(int progress, TrashItem item);

    /**
     * A callback method, which is called when start clean trash items of a type
     *
     * @param trashType the trash type
     */
    void onTypeStart(TrashType trashType);

    /**
     * A callback method, which is called when finish clean trash items of a type
     *
     * @param trashType the trash type
     */
    void onTypeFinish(TrashType trashType);

    /**
     * A callback method, which is called when finish clean all trash items
     */
    void onCleanFinish();

}
