package com.daltedex.phoneservice;

/**
 * An item that carries the id its use is tracked under.
 */
public interface ITracking {
    public String getTrackingId();
}
