/*
 * Entry screen that decides whether a logo splash appears before ELauncher opens. The splash is
 * shown only when the first-run flag is unset or ELauncher.skipIntro is true, and the current date
 * is within a fixed window; otherwise ELauncher starts at once and this activity finishes. During
 * the splash, a MSG_LAUNCH message delayed by five seconds opens ELauncher, and Back replaces it
 * with an immediate MSG_SKIP.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class StartActivity extends Activity
{	
	public static final int MSG_LAUNCH = 0;
	public static final int MSG_SKIP = 1;
	
	private static final String PREFS_NAME = "com.renralia.elauncher_preferences";
	private static final String KEY_FIRST_RUN = "start_activity";
	LaunchHandler handler = new LaunchHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs before any branch, so the started mark is set even when the splash is skipped.
		ELauncher.markStarted(this, true);
		// isFirstRun is evaluated first and writes the flag, so the first run is recorded even
		// when skipIntro is also true.
		if(isFirstRun(this) || ELauncher.skipIntro){
				if(isInValidPeriod()){
				setContentView(R.layout.logo);
				// The splash lasts 5 * 1000 = 5000 ms unless Back skips it.
				handler.sendEmptyMessageDelayed(MSG_LAUNCH, 5 * 1000);
				}
				else{
					Log.d("jia", "startActivity..Elauncher.class");
					startActivity(new Intent(getApplicationContext(),ELauncher.class));
					finish();
				}
		} else{
			Log.d("jia", "startActivity..Elauncher.class");
			startActivity(new Intent(getApplicationContext(),ELauncher.class));
			finish();
		}
	}
	
	/**
	 * A stored count of 0 (the default) means first run. It is then set to 1 with a synchronous
	 * commit, so every later call returns false.
	 */
	private boolean isFirstRun(Context context){
		
		boolean result = false;
		int runCount=context .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_FIRST_RUN, 0);
		if(runCount==0){
			result = true;
			Editor editor=context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.putInt(KEY_FIRST_RUN, 1);
			editor.commit();
		}
		return result;
	}
	
	class LaunchHandler extends Handler{

		public LaunchHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Both messages open ELauncher with the same transition; they differ only in when they
			// are sent.
			switch(msg.what){
			case MSG_LAUNCH:
				startActivity(new Intent(getApplicationContext(),ELauncher.class));
				overridePendingTransition(R.anim.translucent_enter, R.anim.translucent_exit);
				finish();
				break;
			case MSG_SKIP:
				startActivity(new Intent(getApplicationContext(),ELauncher.class));
				overridePendingTransition(R.anim.translucent_enter, R.anim.translucent_exit);
				finish();
			break;
			}
			
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * Returns true only when the current year, zero-based Calendar month and day of month fall
	 * within one hard-coded span.
	 */
	private boolean isInValidPeriod(){
		boolean result = false;
		Calendar c = Calendar.getInstance();
		int year =c.get(Calendar.YEAR);
		int month =c.get(Calendar.MONTH);
		int day =c.get(Calendar.DAY_OF_MONTH);
		Log.d("jia", "year:"+year+"month:"+month+"day:"+day);
		if(year == 2015){
			if(month == 5){
				if(day >=1 && day <=30){
					result = true;
				}
			}
		}
		return result;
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
		
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Removes the pending delayed launch so ELauncher is not started twice; the key is
			// consumed, so Back does not close the activity by the default path.
			handler.removeMessages(StartActivity.MSG_LAUNCH);
			handler.sendEmptyMessage(StartActivity.MSG_SKIP);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	
}
