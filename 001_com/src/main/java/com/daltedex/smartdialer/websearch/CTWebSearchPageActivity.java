package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.daltedex.phoneservice.CTWebView;
import com.daltedex.phoneservice.ICTWebViewListener;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;

/**
 * The host of the yellow pages and the other web pages: a CTWebView of the core, filling the
 * screen. It opens the "url" extra, else the yellow-page page the "type" extra asks for: the search
 * (with the "query" extra), an entry's detail, a category (the "tag" extra) or the home page. It
 * shows the page's title.
 */
public class CTWebSearchPageActivity extends Activity implements ICTWebViewListener {
    private CTWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DalteDexPhoneService service = DalteDexPhoneService.getInstance();
        if (service != null) mWebView = service.createCTWebView(this, null, 0, this, false);
        if (mWebView == null) {
            finish();
            return;
        }
        setContentView(mWebView);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) setTitle(title);
        mWebView.loadUrl(pageUrl());
    }

    private String pageUrl() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) return url;
        Intent intent = getIntent();
        switch (intent.getIntExtra("type", DalteDexPhoneService.YELLOWPAGE_ONLINE)) {
            case DalteDexPhoneService.YELLOWPAGE_QUERY_ONLINE:
                String query = intent.getStringExtra("query");
                return WebSearchUrlString.getOnlinePageUrl("search.html") + (query == null ? "" : "?query=" + Uri.encode(query));
            case DalteDexPhoneService.YELLOWPAGE_DETAIL_ONLINE:
                return WebSearchUrlString.getOnlinePageUrl("detail.html");
            case DalteDexPhoneService.YELLOWPAGE_CATEGORY_ONLINE:
                return WebSearchUrlString.getOnlinePageUrl("category.html") + "?tag=" + Uri.encode(intent.getStringExtra("tag"))
                        + "&subtype=" + intent.getIntExtra("subtype", 0);
            default:
                return WebSearchUrlString.getCloudHomePageUrl();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null) {
            mWebView.back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null && DalteDexPhoneService.getInstance() != null) {
            DalteDexPhoneService.getInstance().destroyCTWebView(mWebView);
        }
        super.onDestroy();
    }

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    public void onProgressChanged(int progress) {
    }

    public void onReceivedTitle(String title) {
        if (!TextUtils.isEmpty(title)) setTitle(title);
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }
}
