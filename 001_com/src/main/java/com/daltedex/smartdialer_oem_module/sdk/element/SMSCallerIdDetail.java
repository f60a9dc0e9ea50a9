package com.daltedex.smartdialer_oem_module.sdk.element;

/**
 * Who sent a message: the sender, the engine's name for it and the shop's logo.
 */
public class SMSCallerIdDetail {
    private final String mNumber;
    private final String mName;
    private final String mLogoName;
    private final String mLogoPath;

    public SMSCallerIdDetail(String number, String name, String logoName, String logoPath) {
        mNumber = number;
        mName = name;
        mLogoName = logoName;
        mLogoPath = logoPath;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }

    public String getLogoName() {
        return mLogoName;
    }

    public String getLogoPath() {
        return mLogoPath;
    }
}
