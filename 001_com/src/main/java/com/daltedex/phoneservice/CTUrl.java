/*
 * Wraps a URL string so it can be passed around as a typed value and handed to CTWebView.loadUrl.
 */
package com.daltedex.phoneservice;

public class CTUrl implements ITracking {
    private String mUrl;

    public CTUrl(String url)
    {
        mUrl = url;
    }

    public String toString()
    {
        // The stored string comes back unchanged, so CTWebView.loadUrl(CTUrl) loads exactly the
        // text given to the constructor.
        return mUrl;
    }

    @Override
    public String getTrackingId() {
        // No tracking id is kept, so callers always get null here.
        return null;
    }
}
