/*
 * Hooks the host app supplies, through ICoreLoader.setJavascriptCallback, for web-page actions
 * such as login, payment, QR scanning, country lookup, caller-id database updates and
 * webpage-config fetching.
 */
package com.daltedex.smartdialer.communication;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public interface IJavascriptCallback {

    public void login(String username, String password, String userCookie, Activity activity);

    public String getCountryISO();

    /**
     * Gets both the activity and the WebView, so the host can act on the page that asked for the
     * payment.
     */
    public void pay(String host, String url, Activity activity, WebView webView);

    public void scanQRCode(Activity activity);

    /**
     * The result lets the caller skip a fetch when it returns false.
     */
    public boolean needFetchWebpageConfig(String webpageName, Context context);

    public void updateCallerIdDetailDB(String type, String values);

    public String getWebpageConfigUrl(String localpath);
}
