package com.daltedex.smartdialer_oem_module.sdk.element;

/**
 * A promotion a caller offers.
 */
public class PromotionInfo {
    public String shortTip;
    public String longTip;
}
