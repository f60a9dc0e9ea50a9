package com.daltedex.smartdialer.communication;

/**
 * The core's latest known location.
 */
public interface ILocationInfo {
}
