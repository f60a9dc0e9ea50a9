/*
 * A WebView that can load a CTUrl and sends its back and close requests to an IWebViewManager set
 * from outside. The manager is not given at construction, so setWebViewManager has to be called
 * before back or close.
 */
package com.daltedex.phoneservice;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.daltedex.smartdialer.communication.IWebViewManager;

/**
 * Customized WebView, used to display Phone Service content
 */
public class CTWebView extends WebView {
    private IWebViewManager mWebViewManager;

    public CTWebView(Context context) {
        super(context);
    }

    public CTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadUrl(CTUrl url) {
        // Loads the CTUrl's toString value, which is the raw URL string it wraps.
        this.loadUrl(url.toString());
    }

    public void back() {
        // mWebViewManager is null until setWebViewManager runs, so calling this first throws a
        // NullPointerException.
        mWebViewManager.back();
    }

    public void close() {
        mWebViewManager.close();
    }

    public void setWebViewManager(IWebViewManager webViewManager) {
        this.mWebViewManager = webViewManager;
    }
}
