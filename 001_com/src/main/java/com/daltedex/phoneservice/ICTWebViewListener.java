package com.daltedex.phoneservice;

/**
 * Host listener of a CTWebView's page loading.
 */
public interface ICTWebViewListener {
    public void onPageStarted(String url);

    public void onPageFinished(String url);

    public void onProgressChanged(int progress);

    public void onReceivedTitle(String title);

    public void onReceivedError(int errorCode, String description, String failingUrl);
}
