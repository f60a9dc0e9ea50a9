package com.daldato.optimizer.engine.addetect;

/**
 * Flags telling how to search for ads. Plain ints are used rather than an Enum.
 */
public class DetectFlags {

    /**
     * Each mode is a distinct single bit. MODE_OFF is zero and sets none.
     */
    public static final int MODE_LOOSE = 0x002;
    public static final int MODE_STRICT = 0x004;
    public static final int MODE_OFF = 0x000;
}
