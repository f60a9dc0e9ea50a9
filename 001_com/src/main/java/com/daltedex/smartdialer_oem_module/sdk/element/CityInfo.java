package com.daltedex.smartdialer_oem_module.sdk.element;

/**
 * A city of the yellow pages: id, name and the size of its data.
 */
public class CityInfo {
    private final String mId;
    private final String mName;
    private final long mSize;

    public CityInfo(String id, String name, long size) {
        mId = id;
        mName = name;
        mSize = size;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public long getSize() {
        return mSize;
    }
}
