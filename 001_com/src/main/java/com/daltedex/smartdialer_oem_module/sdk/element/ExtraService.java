package com.daltedex.smartdialer_oem_module.sdk.element;

/**
 * A service offered with a caller's details (deal, coupon, site, ...).
 */
public class ExtraService {
    private final String mType;
    private final String mTitle;

    public ExtraService(String type, String title) {
        mType = type;
        mTitle = title;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }
}
