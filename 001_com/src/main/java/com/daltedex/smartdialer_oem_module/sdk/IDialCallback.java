package com.daltedex.smartdialer_oem_module.sdk;

/**
 * The dialer's part in the visual keyboard: it places the call the keyboard asks for.
 */
public interface IDialCallback {
    /** Dials number (which may carry ",,," pauses and menu keys); true when the call was placed. */
    boolean onDial(String number);
}
