package com.daltedex.smartdialer.yellowpage;

/**
 * A shop id with its distance from the given place, as the native engine sorts them.
 */
public class ShopSortResultItem {
    public long id;
    public double distance;
}
