/*
 * Offers a Wi-Fi on/off switch. When SettingsPrefs.IS_LOCKED is set, it instead hands off to the
 * system Wi-Fi settings and finishes at once. The checkbox follows WifiManager's state: it is
 * redrawn after each tap and again on every WIFI_STATE_CHANGED broadcast. A "finish_activity"
 * broadcast closes the screen, and both receivers live from onCreate to onDestroy.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

public class WifiSettingActivity extends Activity{
    /**
     * Static; this class assigns it only in initViews.
     */
    static WifiManager wifiManager;
    private ImageView wirelessImage;
    Handler handler = new Handler();
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // wirelessImage is assigned only by initViews, so on the locked path the broadcast is
            // ignored.
            if (wirelessImage != null) {
                updateWifiImage();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SettingsPrefs.IS_LOCKED) {
            openWifiSettings();            
        } else {
            setContentView(R.layout.layout_wifi_open);
            initViews();
        }
        // Registered on both paths, even after openWifiSettings has called finish. onDestroy
        // unregisters both receivers unconditionally, and unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        IntentFilter intentFilter = new IntentFilter("finish_activity");
        registerReceiver(finishReceiver, intentFilter);
        
        IntentFilter intentFilterWifiState = new IntentFilter();
        intentFilterWifiState.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, intentFilterWifiState);
    }


    private void updateWifiView(){
        WifiManager wifi_service = (WifiManager)getSystemService(WIFI_SERVICE);
        switch (wifi_service.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_DISABLED:
                setContentView(R.layout.layout_wifi_open);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
            case WifiManager.WIFI_STATE_DISABLING:
                setContentView(R.layout.layout_wifi_open);
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                setContentView(R.layout.layout_wifi_open);
                break;
            default:
                break;
        }
    }
    
    private void initViews() {
        findViewById(R.id.bottom).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wirelessImage = (ImageView)findViewById(R.id.image_wireless);
        wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
        updateWifiImage();
        findViewById(R.id.wireless_settings).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggles from the current state and treats ENABLING as on, so a tap while Wi-Fi
                // is starting turns it off.
                boolean isEnableWifi = isWifiEnabled();
                wifiManager.setWifiEnabled(!isEnableWifi);
                // If the state has already moved to ENABLING or DISABLING, isWifiEnabled maps it
                // to the target value. Either way, the state broadcast redraws the image once the
                // state changes.
                updateWifiImage();
            }
        });
        
    }
    
     /**
      * Transitional states count as their destination: ENABLING is on and DISABLING is off.
      * UNKNOWN and any unlisted value count as off.
      */
     private boolean isWifiEnabled() {
         boolean result = false;
         switch (wifiManager.getWifiState()) {
         case WifiManager.WIFI_STATE_UNKNOWN:
             break;
         case WifiManager.WIFI_STATE_ENABLING:
         case WifiManager.WIFI_STATE_ENABLED:
             result = true;
             break;
         case WifiManager.WIFI_STATE_DISABLING:
         case WifiManager.WIFI_STATE_DISABLED:
            result= false;
             break;
         default:
             break;
         }
        return result;
    }
    
    final void updateWifiImage(){
        if (isWifiEnabled()) {
            wirelessImage.setImageResource(R.drawable.common_checkbox_enable);
        } else {
            wirelessImage.setImageResource(R.drawable.common_checkbox_disable);
        }
    }
    private void openWifiSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK opens the system settings in their own task. finish then removes this activity,
        // so Back doesn't return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
    
     @Override   
     protected void onResume() {   
      super.onResume();    
     // Analytics session tracking, paired between onResume and onPause as on the other screens.
     com.umeng.analytics.MobclickAgent.onResume(this);  
     }       
     @Override   
     protected void onPause() {   
      super.onPause();    
      com.umeng.analytics.MobclickAgent.onPause(this);   
     }

     @Override   
     protected void onDestroy() {   
       unregisterReceiver(finishReceiver);
       unregisterReceiver(wifiStateReceiver);
       super.onDestroy();
      }
}
