package com.daltedex.smartdialer.yellowpage.callerid;

/**
 * The offline caller ID of the native engine for a number: the shop's name, its class and id.
 */
public class YellowPageCallerIdResult {
    public String name;
    public String classify;
    public long shopId;

    public String getName() {
        return name;
    }

    public String getClassify() {
        return classify;
    }

    public long getShopId() {
        return shopId;
    }
}
