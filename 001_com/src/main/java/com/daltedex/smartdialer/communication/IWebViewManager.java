/*
 * Target that CTWebView forwards its back and close calls to.
 */
package com.daltedex.smartdialer.communication;

public interface IWebViewManager {
    public void back();

    public void close();
}
