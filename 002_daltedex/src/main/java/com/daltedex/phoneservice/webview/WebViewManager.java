/*
 * Sets up a CTWebView inside a caller's Activity and routes its navigation and page events.
 * createCTWebView must run first: it stores the Activity, creates or finds the view, installs both
 * client classes, applies settings and exposes a JavaScript bridge, and getActivity throws until
 * it has run. Link clicks pass from CTWebViewClient.shouldOverrideUrlLoading into
 * overrideUrlLoading, which may send the URL to a permission dialog, a token-check activity or an
 * external app, or reload it rewritten. Page start, finish, error and back events update
 * mCurrentUrl and mIsBacking and are reported to both PageLoadingStat and the registered listener.
 */
package com.daltedex.phoneservice.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltedex.phoneservice.CTWebView;
import com.daltedex.phoneservice.ICTWebViewListener;
import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.net.HttpChannel;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.communication.IWebViewManager;

public class WebViewManager implements IWebViewManager {

    /**
     * Any URL containing this marker is handed to the token-check activity instead of being loaded
     * in this view.
     */
    private static final String TOKEN_REPLACER = "@@@@";
    private static final String EXTRA_URL = "url";
    /**
     * Activities below are started by class name in startNetQuery and startCheckToken.
     */
    private static final String EXTRA_RETRY_URL = "com.daltedex.smartdialer.websearch.query_retryurl";
    private static final String CTWEBPAGE_ACTIVITY_CLASS = "com.daltedex.smartdialer.websearch.CTWebSearchPageActivity";
    private static final String PERMISSION_QUERY_DIALOG_CLASS = "com.daltedex.smartdialer.websearch.PermissionQueryDialog";
    private static final String EXTRA_EXTERNAL = "external";

    private CTWebView mWebView;
    private CTJavascriptInterface mJavascriptInterface;
    private ICTWebViewListener mWebViewListener;
    private Activity mActivity;
    /**
     * Set by onPageStarted and onPageFinished; back() reports it to the loading stat before
     * navigating away.
     */
    private String mCurrentUrl;

    private PageLoadingStat mPageLoadingStat;
    /**
     * Set by back() only when there is history to go back to, passed to the stat on the next
     * onPageFinished and cleared there, so only the page reached by going back is flagged.
     */
    private boolean mIsBacking;

    public static final String URL_SCHEME_TEL = "tel:";

    /**
     * These three local pages are exempt from the permission-query redirect in overrideUrlLoading.
     */
    private static final String INDEX_HTML_URL = "content://local.file.provider_online/index.html";
    private static final String NAVIGATE_HTML_URL = "content://local.file.provider_online/navigate.html";
    private static final String CITY_HTML_URL = "content://local.file.provider_online/indexCity.html";

    /**
     * The stat object is created here so back() and every client callback can use it before any
     * page has loaded; location lookup runs only if PhoneService is already initialized.
     */
    public WebViewManager() {
        if (PhoneService.initialized()) {
            PhoneService.getInstance().locate();
        }
        mPageLoadingStat = new PageLoadingStat();
    }

    /**
     * Stores the package name and screen size in pixels as strings, e.g. a 1080x1920 screen gives
     * width "1080" and height "1920"; it relies on getActivity, so it runs only after setActivity.
     */
    private void initNativeParams() {
        LocalStorage.getInst().put("native_param_skin_pack",getActivity().getPackageName());

        DisplayMetrics dm = new DisplayMetrics();  
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        LocalStorage.getInst().put("native_param_metrics_height",Integer.toString(dm.heightPixels));
        LocalStorage.getInst().put("native_param_metrics_width",Integer.toString(dm.widthPixels));
    }

    /**
     * Returns true when it has handled the URL itself and false to let the WebView load it. Checks
     * run in order: permission query, token marker, version-specific handling, then the daltedex
     * host rewrite.
     */
    private boolean overrideUrlLoading(String url) {
        // Network access not granted and permission query enabled: every URL except the three
        // local pages goes to the permission dialog as the retry URL. The caller passes only
        // non-empty URLs, so the later calls on url do not see null.
        if (!PhoneService.getServiceAssist().isNetworkSetAccessible() && PhoneService.getServiceAssist().enablePermissionQuery()
                && url != null
                && !url.startsWith(INDEX_HTML_URL) && !url.startsWith(NAVIGATE_HTML_URL) && !url.startsWith(CITY_HTML_URL)) {
            startNetQuery(url);
            return true;
        } else if (url.contains(TOKEN_REPLACER)) {
            startCheckToken(url);
            return true;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD || Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (url.startsWith("http://www.dianping.com")) {
                String newUrl = url.replace("http://www.dianping.com", "http://m.dianping.com");
                mWebView.loadUrl(newUrl);
                return true;
            }
        } else if (!url.startsWith("http") && !url.startsWith("content")) {
            // Any scheme not starting with "http" or "content", e.g. "mailto:a", is offered to
            // other apps with ACTION_VIEW in a new task.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mActivity.startActivity(intent);
                return true;
            } catch (Exception e) {
                if (TLog.DBG)
                    TLog.e("WebViewManager", "ActivityNotFoundException -load url from ExternalLinkWebActivity");

                if (url.equals("taobaocoupon://index")) {
                    mWebView.loadUrl("http://" + PhoneService.getServiceAssist().getTestServer() + ":"
                            + PhoneService.getServiceAssist().getTestServerPort() + "/page/tdd_not_exist.html");
                    return true;
                }
            }
        }

        // For Daltedex Web
        String host = Uri.parse(url).getHost();
        // Hosts containing "daltedex" are reloaded with cell information appended by
        // HttpChannel.appendCellInfo.
        if (host != null && host.contains("daltedex")) {
            mWebView.loadUrl(HttpChannel.appendCellInfo(url));
            return true;
        }

        // Nothing matched, so the WebView loads the URL unchanged.
        return false;
    }

    private void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Opens the web-page activity with external set to false, the same extra that onPageFinished
     * reads from the launching intent.
     */
    private void startCheckToken(String url) {
        Intent intent = new Intent();
        intent.setClassName(mActivity, CTWEBPAGE_ACTIVITY_CLASS);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_EXTERNAL, false);
        mActivity.startActivity(intent);
    }

    private void startNetQuery(String url) {
        Intent intent = new Intent();
        intent.setClassName(mActivity.getPackageName(), PERMISSION_QUERY_DIALOG_CLASS);
        intent.putExtra(EXTRA_RETRY_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * Reports the page being left with an empty slot type and zero search type, then goes back if
     * the history has an earlier entry, else finishes the Activity.
     */
    public void back() {
        mPageLoadingStat.onPageFinished(mCurrentUrl, "", false, false, true, 0); // back
        if (mWebView.copyBackForwardList().getCurrentIndex() > 0) {
            mIsBacking = true;
            mWebView.goBack();
        } else {
            mActivity.finish();
        }
    }

    public void close() {
        mActivity.finish();
    }

    /**
     * A null activity returns null and changes no state. A zero id creates a new view; otherwise
     * the id is looked up in parentView, or in the Activity when parentView is null. mWebView must
     * be assigned before syncSetting, which calls setLayerType on it.
     */
    public CTWebView createCTWebView(Activity activity, View parentView, int webviewId, ICTWebViewListener
            webViewListener) {
        if (activity == null) {
            return null;
        }
        setActivity(activity);
        if (webviewId == 0) {
            mWebView = new CTWebView(this.getActivity());
        } else if (parentView != null) {
            mWebView = (CTWebView) parentView.findViewById(webviewId);
        } else {
            mWebView = (CTWebView) this.getActivity().findViewById(webviewId);
        }
        // Pages reach this bridge from JavaScript under the name "CTKJavaScriptHandler".
        mJavascriptInterface = new CTJavascriptInterface(mWebView, this);
        mWebViewListener = webViewListener;
        mWebView.setWebViewManager(this);
        mWebView.setWebViewClient(new CTWebViewClient());
        mWebView.setWebChromeClient(new CTWebChromeClient());
        mWebView.setBackgroundColor(Color.WHITE);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        syncSetting(mActivity, mWebView.getSettings());
        mWebView.addJavascriptInterface(mJavascriptInterface, "CTKJavaScriptHandler");
        initNativeParams();
        return mWebView;
    }

    /**
     * Releases only the JavaScript bridge; the view and Activity are left to the caller.
     */
    public void destroy() {
        mJavascriptInterface.destroy();
    }

    public Activity getActivity() {
        if (mActivity == null) {
            throw new IllegalStateException(
                    "Call WebViewManager.createCTWebView first.");
        }
        return mActivity;
    }

    /**
     * Uses the mWebView field as well as the passed settings, so on API 11 and above it throws
     * NullPointerException if called before createCTWebView has assigned the view.
     */
    public void syncSetting(Context context, WebSettings webSettings) {
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setAppCacheEnabled(true);
        // Geolocation permissions are stored in the app-private "geolocation" directory.
        webSettings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        // From API 7, DOM storage and web databases are enabled, with databases kept in the
        // app-private "websearchDB" directory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            webSettings.setDatabaseEnabled(true);

            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabasePath(context.getDir("websearchDB", Context.MODE_PRIVATE).getPath());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
            // Forces software rendering for this view.
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

        // From API 16, pages loaded from file URLs may read other file URLs and content from any
        // origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
        }
    }


    private class CTWebViewClient extends WebViewClient {
        public CTWebViewClient() {
            super();
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL returns false and the WebView handles it.
            if (!TextUtils.isEmpty(url)) {
                // "tel:" links are never loaded; e.g. "tel:10086" passes "10086" to callPhone on
                // the bridge.
                if (url.startsWith(URL_SCHEME_TEL)) {
                    String phoneNumber = url.substring(URL_SCHEME_TEL
                            .length());
                    mJavascriptInterface.callPhone(phoneNumber);
                    return true;
                } else {
                    if(!TextUtils.isEmpty(url) && overrideUrlLoading(url)) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // From API 19 the title is also pushed when the page finishes, in addition to
            // onReceivedTitle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebViewListener.onReceivedTitle(view.getTitle());
            }
            mCurrentUrl = url;
            // The launching intent's "when", "external" and "slottype" extras describe how the
            // page was opened; a missing slot type is reported as "".
            int searchType = mActivity.getIntent().getIntExtra("when",0);
            boolean external = mActivity.getIntent().getBooleanExtra(EXTRA_EXTERNAL, false);
            String slottype = mActivity.getIntent().getStringExtra("slottype");
            mPageLoadingStat.onPageFinished(url, slottype == null ? "" : slottype, mIsBacking, false, external, searchType);
            mWebViewListener.onPageFinished(url);
            // Cleared after reporting, so a later normal load is not flagged as a back navigation.
            mIsBacking = false;
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mCurrentUrl = url;
            mPageLoadingStat.onPageStarted(url);
            mWebViewListener.onPageStarted(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Errors go to both the stat and the listener; no error page is shown here.
            mPageLoadingStat.onReceiveError(errorCode, failingUrl);
            mWebViewListener.onReceivedError(errorCode, description, failingUrl);
        }

    }

    /**
     * Replaces JavaScript alert and confirm with native dialogs titled "提示" and forwards progress
     * and title changes to the listener.
     */
    private class CTWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext())
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (result != null) {
                                result.confirm();
                            }
                            dialog.dismiss();
                        }
                    })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {

                // Returns true for every key, so the dialog consumes all keys; only Back cancels
                // the JavaScript result and dismisses.
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (result != null) {
                            result.cancel();
                        }
                        dialog.dismiss();
                    }
                    return true;
                }
            })
            .show();
            // Returning true tells the WebView the dialog is handled here, so the script waits
            // until confirm or cancel is called.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            // OK confirms, so the script's confirm() returns true; Cancel or Back cancels, so it
            // returns false.
            new AlertDialog.Builder(view.getContext())
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (result != null) {
                                result.confirm();
                            }
                            dialog.dismiss();
                        }
                    })
            .setNegativeButton(android.R.string.cancel,
                    new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (result != null) {
                                result.cancel();
                            }
                            dialog.dismiss();
                        }
                    })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (result != null) {
                            result.cancel();
                        }
                        dialog.dismiss();
                    }
                    return true;
                }
            }).show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress values are passed straight to the listener.
            mWebViewListener.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Passes the page title to the listener as soon as the WebView reports it.
            mWebViewListener.onReceivedTitle(title);
        }
    }

}
