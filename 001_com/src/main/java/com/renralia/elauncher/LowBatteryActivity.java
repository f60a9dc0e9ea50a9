/*
 * Shows a low-battery warning screen. onCreate picks an image and message from the threshold
 * stored in the "battery_file" preferences, starts a bundled sound with MediaPlayer and registers
 * a receiver for battery-change broadcasts. The activity finishes itself whenever it is paused.
 * onDestroy then unregisters that receiver and releases the player, so the screen lives only while
 * it stays in front.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.haolauncher.R;

/**
 * 低电量警告Activity
 */
public class LowBatteryActivity extends Activity {
    private Ringtone ringtone;
    private Context context;
    private MediaPlayer mMediaPlayer;
    /**
     * Built at field initialization with this activity, so it is never null; it is registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver batteryReceiver = new BatteryStatusReceiver(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.battery_warning);
        context =this;
        SharedPreferences sp = getSharedPreferences("battery_file",
                Context.MODE_PRIVATE);
        // This is the stored "low_level" threshold as a string, not the current battery reading;
        // when nothing is stored it is "20".
        String battery_level_str = sp.getString("low_level", "20");
        ImageView imageView = (ImageView) findViewById(R.id.image);
        TextView text = (TextView) findViewById(R.id.subtitle);

        // A stored value that is not a plain integer makes parseInt throw, and onCreate fails.
        int battery_level = Integer.parseInt(battery_level_str);
        // Example: 15 picks battery_20, while 8, 0 or a negative value picks battery_10. Anything
        // above 20 keeps whatever image the layout sets.
        if (battery_level <= 20 && battery_level > 10) {
        	imageView.setImageResource(R.drawable.battery_20);
        }else if (battery_level <= 10) {
        	imageView.setImageResource(R.drawable.battery_10);
        }
        text.setText(String.format(getResources().getString(R.string.low_battery_level), battery_level));
     	mMediaPlayer = MediaPlayer.create(this, R.raw.tejat);  
        mMediaPlayer.start();  
        
        Button button =(Button) findViewById(R.id.text_know);
        button.setOnClickListener(new CloseLowBatteryClickListener(this));
        // 注册监听电量广播
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
    }

    /**
     * 播放指定地址的提示音
     * @param alarmNoise
     */
    private void playWarningSound(Uri alarmNoise) {
        if (alarmNoise != null) {
        	ringtone = RingtoneManager.getRingtone(this, alarmNoise);
        	if (ringtone != null) {
        		// Plays on the system stream, so the system volume setting controls how loud it
        		// is.
        		ringtone.setStreamType(AudioManager.STREAM_SYSTEM);
        		ringtone.play();
        	}
        }
    }

    private void stopWarningSound() {
    	if (ringtone != null) {
    		ringtone.stop();
    	}
    }
    private static final Uri LOW_BATTERY_URI = Uri
            .parse("file:///system/media/audio/ui/LowBattery.ogg");
    @Override
    protected void onPause() {
    	super.onPause();
    	// Finishing on any pause closes the warning as soon as another screen covers it or the
    	// user leaves, and that also runs the cleanup in onDestroy.
    	this.finish();
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(batteryReceiver!=null){
    		  unregisterReceiver(batteryReceiver);
    	}
    	if (mMediaPlayer != null) {
    		mMediaPlayer.release();
    		mMediaPlayer = null;
    	}
      
    	Log.i("dddd", "finish------");
    }

}
