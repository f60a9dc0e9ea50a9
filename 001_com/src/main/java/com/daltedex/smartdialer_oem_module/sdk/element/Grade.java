package com.daltedex.smartdialer_oem_module.sdk.element;

/**
 * A rating of a caller (by type, e.g. "dianping").
 */
public class Grade {
    public String type;
    public float rating;
}
