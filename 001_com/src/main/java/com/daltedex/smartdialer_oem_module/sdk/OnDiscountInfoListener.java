package com.daltedex.smartdialer_oem_module.sdk;

/**
 * Told of a merchant's discount found for the number a visual keyboard shows.
 */
public interface OnDiscountInfoListener {
    void onDiscountInfo(String nativeTitle, String discount, String action);
}
