/*
 * Entry screen for the launcher theme settings, offering two rows that open the simple (colour)
 * picker and the stereo picker. Each row shows a green or grey mark for the theme type stored in
 * SettingsPrefs: 0 for simple, 1 for stereo. A receiver is registered in onCreate and unregistered
 * in onDestroy, and it closes this screen when a picker broadcasts "launcher_change_theme" after
 * applying a theme. The screen also writes display and configuration values to the log on
 * creation.
 */
package com.renralia.elauncher.theme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

public class ThemeSettingActivity extends Activity implements View.OnClickListener{
    private View simpleThemeButton;
    private View stereoThemeButton;
    private ImageView simpleIcon;
    private ImageView stereoIcon;

    private Context context;

    private BroadcastReceiver themeReceiver;

    /**
     * The receiver is built in the constructor so it already exists when onCreate registers it and
     * onDestroy unregisters it with the same instance.
     */
    public ThemeSettingActivity(){
        themeReceiver = new ThemeChangeReceiver(this);
    }


    /**
     * Must run after setContentView, otherwise findViewById finds no views and setting the
     * listeners throws.
     */
    private void bindViews() {
        simpleThemeButton = findViewById(R.id.simple_theme_settings);
        stereoThemeButton = findViewById(R.id.stereo_theme_settings);
        simpleIcon = (ImageView) findViewById(R.id.simple_icon);
        stereoIcon = (ImageView) findViewById(R.id.stereo_icon);
        simpleThemeButton.setOnClickListener(this);
        stereoThemeButton.setOnClickListener(this);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launcher_theme_settings);

        context = this;

        bindViews();

        // Registration lasts until onDestroy, so a theme applied from either picker finishes this
        // screen even while it sits behind that picker.
        IntentFilter filter = new IntentFilter();
        filter.addAction("launcher_change_theme");
        registerReceiver(themeReceiver, filter);
        logDisplayInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session tracking for analytics is paired with the onPause call below.
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Runs on every resume rather than only in onCreate, so the marks reflect a choice saved
        // in a picker once the user returns here.
        updateIcons();
    }
    
    /**
     * Type 0 marks the simple row green and type 1 marks the stereo row green. Any other stored
     * value leaves both icons as the layout defined them.
     */
    private void updateIcons() {
    	if (SettingsPrefs.getThemeType(context) == 0) {
    		simpleIcon.setImageResource(R.drawable.icon_select_green);
    		stereoIcon.setImageResource(R.drawable.icon_select_gray);
    	} else if (SettingsPrefs.getThemeType(context) == 1){
    		simpleIcon.setImageResource(R.drawable.icon_select_gray);
    		stereoIcon.setImageResource(R.drawable.icon_select_green);
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the same receiver object must be passed, or
        // Android throws IllegalArgumentException.
        unregisterReceiver(themeReceiver);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each row opens its picker as a new activity on top of this one. Clicks from any other
        // view are ignored.
        switch (v.getId()) {
            case R.id.simple_theme_settings:
                intent = new Intent();
                intent.setClass(getApplicationContext(), ThemeSimpleActivity.class);
                startActivity(intent);
                break;
            case R.id.stereo_theme_settings:
                intent = new Intent();
                intent.setClass(getApplicationContext(), ThemeStereoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
    
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    private void logDisplayInfo(){
        DisplayMetrics metrics = new DisplayMetrics();
        // The freshly allocated metrics object is replaced by the one from resources, so the
        // logged values are those of the current display.
        metrics = getResources().getDisplayMetrics();
        Log.d("display", "density: "+metrics.density);
        Log.d("display","densityDpi: "+metrics.densityDpi);
        Log.d("display", "scaledDensity: " + metrics.scaledDensity);
        Log.d("display", "[width,height]: [" + metrics.widthPixels + "," + metrics.heightPixels + "]");
        Log.d("display","xdpi: " +metrics.xdpi);
        Log.d("display","ydpi: "+metrics.ydpi);
        // Configuration fields are logged as raw integer codes, not as readable names.
        Configuration configuration = getResources().getConfiguration();
        Log.d("display", "fontScale: " + configuration.fontScale);
        Log.d("display", "hardKeyboardHidden: " + configuration.hardKeyboardHidden);
        Log.d("display", "keyboard: " + configuration.keyboard);
        Log.d("display", "mcc: " + configuration.mcc);
        Log.d("display", "mnc: " + configuration.mnc);
        Log.d("display", "navigation: " + configuration.navigation);
        Log.d("display", "navigationHidden: " + configuration.navigationHidden);
        Log.d("display", "orientation: " + configuration.orientation);
        Log.d("display", "screenHeightDp: " + configuration.screenHeightDp);
        Log.d("display", "screenLayout: " + configuration.screenLayout);
        Log.d("display", "screenWidthDp: " + configuration.screenWidthDp);
        Log.d("display", "smallestScreenWidthDp: " + configuration.smallestScreenWidthDp);
        Log.d("display", "touchscreen: " + configuration.touchscreen);
        Log.d("display", "uiMode: " + configuration.uiMode);
        Log.d("display", "describeContents: " + configuration.describeContents());
    }
}
