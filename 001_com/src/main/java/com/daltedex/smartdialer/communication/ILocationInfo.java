package com.daltedex.smartdialer.communication;

/**
 * The core's latest known location.
 */
public interface ILocationInfo {
    public double getLatitude();

    public double getLongitude();

    public String getCity();
}
