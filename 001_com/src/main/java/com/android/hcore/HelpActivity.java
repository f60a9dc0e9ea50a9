package com.android.hcore;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Locale;

public class HelpActivity extends Activity {
	private WebView webView = null;

	/**
	 * webView is created in createContentView, so that must run first; onCreate keeps this order.
	 */
	private void setupWebView() {
		WebSettings ws = webView.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setJavaScriptEnabled(true);
		// Color 0 is fully transparent, so the activity background shows behind the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		Locale current = Locale.getDefault();
		Log.d("help", " local language:" + current.getCountry());
		if (current.getCountry().equals("CN")) {
			webView.loadUrl("file:///android_asset/aboutus.html");
		} else {
			webView.loadUrl("file:///android_asset/aboutus.html");
		}
	}

	/**
	 * Vertical layout that fills the parent. The web view spans the full width, and its height
	 * wraps its content.
	 */
	protected ViewGroup createContentView() {
		LinearLayout contentView = new LinearLayout(this);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		contentView.setOrientation(LinearLayout.VERTICAL);

		webView = new WebView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.addView(webView, params);

		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(createContentView());
		setupWebView();
	}
}
