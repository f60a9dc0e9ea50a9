/*
 * Screen with one toggle row for the ON_OFF_PHONE_INTERCEPT flag. onCreate binds the row and icon
 * and draws the icon from the stored flag, and each click inverts the flag and redraws it. The
 * icon is redrawn only in onCreate and after clicks, not on resume. Pause and resume are reported
 * to MobclickAgent.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

public class PhoneIntercept extends Activity implements View.OnClickListener {
	
	private ImageView interceptIcon = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_intercept);
		initViews();
		updateIcon();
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
	
	private void initViews() {
		// The listener sits on the whole phone_intercept view, so a tap anywhere on it toggles.
		findViewById(R.id.phone_intercept).setOnClickListener(this);
		interceptIcon = (ImageView) findViewById(R.id.image_phone_intercept);
	}
	
	private void updateIcon() {
		if (PrefsUtils.getBoolean(getApplicationContext(), Constants.ON_OFF_PHONE_INTERCEPT)) {
			interceptIcon.setImageResource(R.drawable.common_checkbox_enable);
		} else {
			interceptIcon.setImageResource(R.drawable.common_checkbox_disable);
		}
	}

	@Override
	public void onClick(View view) {
		// Reads the flag and writes back its inverse in one statement, then reads it again for the
		// log.
		PrefsUtils.setBoolean(getApplicationContext(), Constants.ON_OFF_PHONE_INTERCEPT, !PrefsUtils.getBoolean(getApplicationContext(), Constants.ON_OFF_PHONE_INTERCEPT));
		System.out.println("devprintttttt---="+PrefsUtils.getBoolean(getApplicationContext(), Constants.ON_OFF_PHONE_INTERCEPT));
		updateIcon();
	}
}
