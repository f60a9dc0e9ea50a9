/*
 * Shows a bundled HTML help page in a WebView, picked by SettingsPrefs.DEFAULT_VALUE and the
 * device country, with a bottom button shown only when the feedback meta-data flag is set.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.umeng.analytics.MobclickAgent;
import com.renralia.haolauncher.R;

import java.util.Locale;

public class HelpActivity extends Activity {

	private WebView webView = null;
	private Button bottomButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help);
		// Reads the boolean meta-data named feedback, false when absent; the button's listener is
		// attached either way.
		boolean isFeedback = LauncherUtilities.getMetaDataBoolean(this, "feedback", false);
		webView = (WebView) findViewById(R.id.webView);
		bottomButton = (Button)findViewById(R.id.bottom);
		bottomButton.setOnClickListener(new HelpSuggestionClickListener(this));
		if(!isFeedback){
			bottomButton.setVisibility(View.GONE);
		}
		loadHelpPage();
	}

	private void loadHelpPage(){
		WebSettings settings = webView.getSettings();
		// Overview mode with a wide viewport scales the page to fit the screen width.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		// Zero is fully transparent, so the layout behind the page shows through.
		webView.setBackgroundColor(0);
		
		Locale locale = Locale.getDefault();
		Log.d("help", " local language:"+locale.getCountry());
		
		// The help_yt variant has only cn and en pages, so with DEFAULT_VALUE 1 a TW device gets
		// English; otherwise CN, TW and every other country map to cn, tw and en.
		if (SettingsPrefs.DEFAULT_VALUE == 1) {
			if (locale.getCountry().equals("CN")) {
				webView.loadUrl("file:///android_asset/www/gen/cn/help_yt.html");
			} else {
				webView.loadUrl("file:///android_asset/www/gen/en/help_yt.html");
			}
		}else{
			if (locale.getCountry().equals("CN")) {
				webView.loadUrl("file:///android_asset/www/gen/cn/help.html");
			} else if (locale.getCountry().equals("TW")) {
				webView.loadUrl("file:///android_asset/www/gen/tw/help.html");
			} else {
				webView.loadUrl("file:///android_asset/www/gen/en/help.html");
			}	
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
