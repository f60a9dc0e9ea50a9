/*
 * Holds one matched ad platform along with a detection status. Items are created by
 * AdDetectResult.addDetection, which may move the status away from its starting ACTIVE value.
 */
package com.daldato.optimizer.engine.addetect;

import com.daldato.optimizer.engine.addetect.a.AdPlatform;

/**
 * AdDetectItem: The structure to present detect result: Ad Detected, Ad Behaviors...
 */
public class AdDetectItem {
    public static final int STATUS_PENDING = 1 << 1;
    public static final int STATUS_ACTIVE = 1 << 2;
    /**
     * Equals 4 | 2 = 6, so COMPLETE has both the ACTIVE and the PENDING bits set.
     */
    public static final int STATUS_COMPLETE = 1 << 2 | 1 << 1;

    private int status;

    private AdPlatform platform;

    protected AdDetectItem(AdPlatform platform) {
        this.platform = platform;
        this.status = STATUS_ACTIVE;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public String getPlatformCode() {
        return platform.keyName;
    }

    public String getPlatformTitle() {
        return platform.displayName;
    }

    public int getStatus() {
        return status;
    }
}
