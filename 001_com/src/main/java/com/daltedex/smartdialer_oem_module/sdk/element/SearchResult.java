package com.daltedex.smartdialer_oem_module.sdk.element;

import com.daltedex.smartdialer.model.provider.YellowPageResult;

/**
 * A yellow-page hit as the app gets it: the shop's name and number.
 */
public class SearchResult {
    private final String mName;
    private final String mNumber;

    public SearchResult(YellowPageResult result) {
        mName = result.getMain();
        mNumber = result.getAlt();
    }

    public String getName() {
        return mName;
    }

    public String getNumber() {
        return mNumber;
    }
}
