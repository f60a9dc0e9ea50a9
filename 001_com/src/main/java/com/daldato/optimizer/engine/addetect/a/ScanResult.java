package com.daldato.optimizer.engine.addetect.a;

/**
 * After calling DexDetector Engine, a ScanResult Object will be returned,  
 * indicating which behaviors dest APK has and which platform it belongs to.
 */
public class ScanResult {
    /**
     * Public and mutable. matchedIds holds the array passed in, not a copy, and its entries are
     * behavior ids.
     */
    public int       platformId;
    public int[]     matchedIds;

    public ScanResult(int platformId, int[] matchedBehaviorIds) {
        this.platformId = platformId;
        this.matchedIds = matchedBehaviorIds;
    }
}
