package com.daltedex.phoneservice;

/**
 * The core's class of a message: TYPE_NORMAL, TYPE_SPAM or TYPE_FRAUD.
 */
public abstract class AbsSmsType {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPAM = 1;
    public static final int TYPE_FRAUD = 2;

    public abstract int getType();
}
