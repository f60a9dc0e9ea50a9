package com.daltedex.smartdialer_oem_module.sdk;

/**
 * Told of a menu key pressed on a visual keyboard.
 */
public interface OnKeyClickListener {
    void onClick(String content, String callerId, String city, String operator);
}
