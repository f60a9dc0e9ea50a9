package com.daltedex.smartdialer_oem_module.sdk.element;

import com.daltedex.smartdialer.model.TEngine;

/**
 * The class of a received message: TYPE_NORMAL (1), TYPE_FRAUD (2) or TYPE_SPAM (3), and whether
 * it was found by the online service.
 */
public class SmsType {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FRAUD = 2;
    public static final int TYPE_SPAM = 3;

    private final int mType;
    private final boolean mIsOnline;

    public SmsType(int type, boolean isOnline) {
        mType = type;
        mIsOnline = isOnline;
    }

    /** The type for the engine's block answer (TEngine.NORMAL, SPAM, FRAUD). */
    public static SmsType fromEngine(int block, boolean isOnline) {
        return new SmsType(block == TEngine.FRAUD ? TYPE_FRAUD : block == TEngine.SPAM ? TYPE_SPAM : TYPE_NORMAL, isOnline);
    }

    public int getType() {
        return mType;
    }

    public boolean isOnline() {
        return mIsOnline;
    }
}
