package com.daltedex.smartdialer.communication;

/**
 * Host callback that opens a page of the web host on the core's request.
 */
public interface INavigateCallback {
    public void loadUrl(String url, String extra, boolean needToken);
}
