/*
 * Settings screen with one incoming-call page switch: clicks on the row go to
 * ToggleSettingClickListener, and a checkbox image mirrors the stored preference.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.renralia.elauncher.utils.SettingsPrefs;
import com.umeng.analytics.MobclickAgent;
import com.renralia.haolauncher.R;

public class IncomingCallPageActivity extends Activity {

	private ImageView switchImage;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incoming_call_page_setting);
		
		context = this;
		switchImage = (ImageView) findViewById(R.id.image_incoming_call);
		// Draws the current state before the row becomes clickable.
		refreshCheckbox();
		findViewById(R.id.incoming_call_setting).setOnClickListener(
				new ToggleSettingClickListener(this));

		
	}
	
	/**
	 * Reads the preference on every call, so calling it after the value changes brings the image
	 * back in line; context is set in onCreate before the first call.
	 */
	final void refreshCheckbox() {
		if (SettingsPrefs.isIncomingCallPageEnabled(context)) {
			switchImage.setImageResource(R.drawable.common_checkbox_enable);
		} else {
			switchImage.setImageResource(R.drawable.common_checkbox_disable);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
