package com.daltedex.smartdialer.communication;

/**
 * One call-log record handed to the core for upload.
 */
public interface ICallLogData {
    public String getNumber();

    public String getName();

    public int getType();

    public long getDate();

    public long getDuration();
}
