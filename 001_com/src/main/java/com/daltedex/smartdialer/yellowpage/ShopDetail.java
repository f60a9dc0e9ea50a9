package com.daltedex.smartdialer.yellowpage;

/**
 * Details of a yellow-page shop, filled by the native engine.
 */
public class ShopDetail {
    public String address;

    public String getAddress() {
        return address;
    }
}
