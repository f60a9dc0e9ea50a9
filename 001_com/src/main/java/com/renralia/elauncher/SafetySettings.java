/*
 * Shows a checkbox that reflects whether the lock setting stored through SettingsPrefs is on, and
 * clicks on the safety row go to a SafetyClickListener built with this activity. The checkbox is
 * drawn in onCreate and is redrawn only when refreshCheckbox is called again.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

public class SafetySettings extends Activity {
	
	private boolean safetyEnabled = false;
	Context context;
	private TextView statusText;
	private ImageView safetyImage;
	public static final int STATE_ON = 1;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_safety_settings);
        context = this;
        safetyImage = ((ImageView)findViewById(R.id.image_safety));
        refreshCheckbox();
        findViewById(R.id.safety_setting).setOnClickListener(new SafetyClickListener(this));
    }
    
    private void clearState() {
    }  
    /**
     * Reads the lock preference on every call and is package-visible, so code that changes the
     * setting can call it to redraw the image.
     */
    final void refreshCheckbox() {
		
    	if (SettingsPrefs.isLockEnabled(context)) {
    		safetyImage.setImageResource(R.drawable.common_checkbox_enable);
    	} else {
    		safetyImage.setImageResource(R.drawable.common_checkbox_disable);
    	}
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
