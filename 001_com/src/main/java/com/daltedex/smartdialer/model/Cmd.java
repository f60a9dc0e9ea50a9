package com.daltedex.smartdialer.model;

/**
 * One call into the native engine; TEngine runs them one at a time.
 */
public abstract class Cmd {
    public abstract String getId();

    public abstract void execute();
}
