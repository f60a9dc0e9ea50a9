package com.daldato.optimizer.engine.addetect;

import garvorio.AdDetectorAdapter;

/**
 * Provides database. Call @createDetector to get instance of {@link AdDatabase}.
 *
 */
public class AdDetectorProvider {

    /**
     * Holder idiom: the class loader creates INSTANCE on the first getInstance call, once and
     * without explicit locking.
     */
    static final class Holder {
        public static final AdDetectorProvider INSTANCE = new AdDetectorProvider();
    }

    public static AdDetectorProvider getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns a new AdDetectorAdapter on every call; nothing is cached here.
     */
    public AdDatabase createDetector() {
        return new AdDetectorAdapter();
    }
}
