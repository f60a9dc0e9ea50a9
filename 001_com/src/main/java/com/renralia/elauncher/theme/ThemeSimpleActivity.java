/*
 * Lets the user preview and apply one of seven colour themes, stored as theme type 0 plus a colour
 * id from 0 to 6. On creation it reads SettingsPrefs to preview the saved colour, or the colourful
 * theme if the stereo type is active. Each colour button only changes currentTheme and the
 * preview. The apply button saves type 0 and currentTheme, broadcasts "launcher_change_theme" so
 * ThemeSettingActivity closes, finishes, and recreates the launcher so it rebuilds with the new
 * colours.
 */
package com.renralia.elauncher.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

public class ThemeSimpleActivity extends Activity implements View.OnClickListener{
    /**
     * These ids are persisted through SettingsPrefs.setTheme, so changing their values changes how
     * themes already saved on a device are read back.
     */
    public static final int THEME_COLORFUL = 0;
    public static final int THEME_GREY_BLUE = 1;
    public static final int THEME_ORANGE = 2;
    public static final int THEME_RED = 3;
    public static final int THEME_BLUE = 4;
    public static final int THEME_PURPLE = 5;
    public static final int THEME_GREEN = 6;

    private Context context;
    private ELauncher launcher = null;

	private ImageView currentThemeImage = null;
    private TextView themeText = null;
	/**
	 * Starts as colourful and holds whatever the apply button will save; it is overwritten by the
	 * saved theme in showSavedTheme and by each colour button.
	 */
	private int currentTheme = THEME_COLORFUL;
    private int pendingTheme = THEME_COLORFUL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_theme_settings);
        context = this;
        // The launcher comes from a static field on the application object and is recreated when a
        // theme is applied.
        launcher = ELauncherApplication.launcher;
        currentThemeImage = (ImageView) findViewById(R.id.current_theme);
        themeText = (TextView) findViewById(R.id.theme_text);
        findViewById(R.id.button_colorful).setOnClickListener(this);
        findViewById(R.id.button_grey_blue).setOnClickListener(this);
        findViewById(R.id.button_orange).setOnClickListener(this);
        findViewById(R.id.button_red).setOnClickListener(this);
        findViewById(R.id.button_blue).setOnClickListener(this);
        findViewById(R.id.button_purple).setOnClickListener(this);
        findViewById(R.id.button_green).setOnClickListener(this);
        findViewById(R.id.btn_action_theme).setOnClickListener(this);
        // Called after the views are bound, because it writes into currentThemeImage and
        // themeText.
        showSavedTheme();
	}

    private void showSavedTheme() {
        // With stereo type 1 active, the saved value is a stereo style id rather than a colour, so
        // it is not reused here and the preview falls back to colourful.
        if (SettingsPrefs.getThemeType(this) == 0) {
            currentTheme = SettingsPrefs.getTheme(context);
        } else if (SettingsPrefs.getThemeType(this) == 1) {
            currentTheme = THEME_COLORFUL;
        }

        // Same id-to-resource mapping as showTheme. A stored id outside 0 to 6 leaves the layout's
        // default image and text in place.
        if (currentTheme == THEME_COLORFUL) {
            currentThemeImage.setImageResource(R.drawable.thumb_colorful);
            themeText.setText(R.string.text_theme_colorful);
        } else if (currentTheme == THEME_GREY_BLUE){
            currentThemeImage.setImageResource(R.drawable.thumb_grey_blue);
            themeText.setText(R.string.text_theme_grey_blue);
        } else if (currentTheme == THEME_ORANGE){
            currentThemeImage.setImageResource(R.drawable.thumb_orange);
            themeText.setText(R.string.text_theme_orange);
        } else if (currentTheme == THEME_RED){
            currentThemeImage.setImageResource(R.drawable.thumb_red);
            themeText.setText(R.string.text_theme_red);
        } else if (currentTheme == THEME_BLUE){
            currentThemeImage.setImageResource(R.drawable.thumb_blue);
            themeText.setText(R.string.text_theme_blue);
        } else if (currentTheme == THEME_PURPLE){
            currentThemeImage.setImageResource(R.drawable.thumb_purple);
            themeText.setText(R.string.text_theme_purple);
        } else if (currentTheme == THEME_GREEN){
            currentThemeImage.setImageResource(R.drawable.thumb_green);
            themeText.setText(R.string.text_theme_green);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.button_colorful:
                // Colour buttons only update the selection and preview; nothing is saved until
                // btn_action_theme is pressed.
                currentTheme = THEME_COLORFUL;
                showTheme(currentTheme);
                break;
            case R.id.button_grey_blue:
                currentTheme = THEME_GREY_BLUE;
                showTheme(currentTheme);
                break;
            case R.id.button_orange:
                currentTheme = THEME_ORANGE;
                showTheme(currentTheme);
                break;
            case R.id.button_red:
                currentTheme = THEME_RED;
                showTheme(currentTheme);
                break;
            case R.id.button_blue:
                currentTheme = THEME_BLUE;
                showTheme(currentTheme);
                break;
            case R.id.button_purple:
                currentTheme = THEME_PURPLE;
                showTheme(currentTheme);
                break;
            case R.id.button_green:
                currentTheme = THEME_GREEN;
                showTheme(currentTheme);
                break;
            // If no colour was clicked, this re-saves the theme loaded by showSavedTheme, or
            // colourful when the stereo type had been active.
            case R.id.btn_action_theme:
                Log.d("jia", "saveThemeSetting:currentTheme = " + currentTheme);
                // The type is written before the colour so that both this picker and the stereo
                // picker read the colour id under type 0.
                SettingsPrefs.setThemeType(context, 0);
                SettingsPrefs.setTheme(context, currentTheme);
                Intent intent = new Intent();
                intent.setAction("launcher_change_theme");
                // The broadcast makes ThemeSettingActivity finish. Together with finish() here,
                // both settings screens are gone before the launcher is recreated.
                this.sendBroadcast(intent);
                finish();
                launcher.recreate();
                break;
             default:
                break;
		}
	}
	
	/**
	 * Updates only the preview. An id outside the seven constants changes nothing.
	 */
	private void showTheme(int theme) {
        switch (theme) {
            case THEME_COLORFUL:
                currentThemeImage.setImageResource(R.drawable.thumb_colorful);
                themeText.setText(R.string.text_theme_colorful);
                break;
            case THEME_GREY_BLUE:
                currentThemeImage.setImageResource(R.drawable.thumb_grey_blue);
                themeText.setText(R.string.text_theme_grey_blue);
                break;
            case THEME_ORANGE:
                currentThemeImage.setImageResource(R.drawable.thumb_orange);
                themeText.setText(R.string.text_theme_orange);
                break;
            case THEME_RED:
                currentThemeImage.setImageResource(R.drawable.thumb_red);
                themeText.setText(R.string.text_theme_red);
                break;
            case THEME_BLUE:
                currentThemeImage.setImageResource(R.drawable.thumb_blue);
                themeText.setText(R.string.text_theme_blue);
                break;
            case THEME_PURPLE:
                currentThemeImage.setImageResource(R.drawable.thumb_purple);
                themeText.setText(R.string.text_theme_purple);
                break;
            case THEME_GREEN:
                currentThemeImage.setImageResource(R.drawable.thumb_green);
                themeText.setText(R.string.text_theme_green);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session started in onResume.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

}
