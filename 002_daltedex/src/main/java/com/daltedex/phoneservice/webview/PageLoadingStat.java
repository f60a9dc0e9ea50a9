package com.daltedex.phoneservice.webview;

import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * Records how long each page of the web host took to load, and its errors, as usage.
 */
public class PageLoadingStat {
    private String mUrl;
    private long mStart;

    public void onPageStarted(String url) {
        mUrl = url;
        mStart = System.currentTimeMillis();
    }

    public void onPageFinished(String url, String slotType, boolean isBacking, boolean isRefresh,
                               boolean external, int searchType) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("url", url);
        values.put("slot_type", slotType);
        values.put("back", isBacking);
        values.put("refresh", isRefresh);
        values.put("external", external);
        values.put("when", searchType);
        if (url != null && url.equals(mUrl)) values.put("time", System.currentTimeMillis() - mStart);
        UsageRecorder.record("TYPE_PAGE_LOADING", "ACTION_PAGE_FINISHED", values);
    }

    public void onReceiveError(int errorCode, String url) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("url", url);
        values.put("error", errorCode);
        UsageRecorder.record("TYPE_PAGE_LOADING", "ACTION_PAGE_ERROR", values);
    }
}
