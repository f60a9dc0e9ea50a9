package com.daltedex.smartdialer.communication;

/**
 * Host callback for requests that reach the core through its AIDL binder.
 */
public interface IAIDLCallback {
}
