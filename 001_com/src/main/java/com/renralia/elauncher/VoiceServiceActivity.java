/*
 * Drives a general settings screen with rows for voice, dial tone, read-name, lock screen, mobile
 * data and Wi-Fi. The voice-related rows open VoiceCommonActivity with a mode extra, Wi-Fi opens
 * WifiSettingActivity, and the lock screen row flips its preference and starts or stops the lock
 * screen service. Mobile data is read and written by reflection on hidden platform methods. While
 * that row is shown, ContentQueryMaps watch the "mobile_data" setting so its checkbox is redrawn
 * whenever the value changes. onResume refreshes the on/off labels of the three voice-related rows
 * from SettingsPrefs.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.ContentQueryMap;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.phone.TelephonyUtils;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class VoiceServiceActivity extends Activity implements View.OnClickListener{
    private ImageView lockscreenImage = null;
    private ImageView voiceImage = null;
    private ImageView readnameImage = null;
    private ImageView dialVoiceImage = null;
    private ImageView mobileNetworkImage = null;
    private ImageView freeWirelessImage = null;
    private TextView voiceLockText = null;
    private TextView dialLockText = null;
    private TextView readnameLockText = null;
    /**
     * Read in onCreate from the flag named "gprsenable", defaulting to false. Together with
     * SettingsPrefs.ENABLE_WALLPAPER_SCROLL it decides whether the mobile data row is shown and
     * observed.
     */
    private boolean gprsEnabled = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.general_settings);
        gprsEnabled = LauncherUtilities.getMetaDataBoolean(VoiceServiceActivity.this, "gprsenable", false);
        voiceLockText = (TextView) findViewById(R.id.voice_lock);
        dialLockText = (TextView) findViewById(R.id.dial_lock);
        readnameLockText = (TextView) findViewById(R.id.readname_lock);
        
        // Must run before checkState, which uses the image fields that bindClickListeners assigns.
        bindClickListeners();
        checkState();
    }

    private void checkState() {
        // Without a TTS engine the voice and read-name preferences are forced off, so neither row
        // can report on.
        if (!LauncherUtilities.isTtsInstalled(this)) {
            SettingsPrefs.setVoiceEnabled(this, false);
            SettingsPrefs.setReadNameEnabled(VoiceServiceActivity.this, false);
        }
        
        // Same condition under which bindClickListeners keeps the mobile data row visible, so
        // observers exist only when the row does.
        if (SettingsPrefs.ENABLE_WALLPAPER_SCROLL || gprsEnabled) {
            registerDataObservers();
            updateMobileNetworkImage();
        }
        updateLockscreenImage();
    }
    
    private void bindClickListeners() {
        findViewById(R.id.voice).setOnClickListener(this);
        findViewById(R.id.dial_voice).setOnClickListener(this);
        findViewById(R.id.readname).setOnClickListener(this);
        findViewById(R.id.lockscreen).setOnClickListener(this);
        findViewById(R.id.mobilenetwork_settings).setOnClickListener(this);
        findViewById(R.id.free_wireless).setOnClickListener(this);

        // Hidden rows keep their listeners, but a view set to GONE receives no clicks.
        if (!SettingsPrefs.SHOW_APP_NAMES) {
            findViewById(R.id.voice).setVisibility(View.GONE);
            findViewById(R.id.readname).setVisibility(View.GONE);
        }
        
        if (!SettingsPrefs.ENABLE_WALLPAPER_SCROLL && !gprsEnabled) {
            findViewById(R.id.mobilenetwork_settings).setVisibility(View.GONE);
        }
        
        if (!LauncherSubSettings.isLockScreenInstalled(getApplicationContext())) {
            findViewById(R.id.lockscreen).setVisibility(View.GONE);
        }
        
        lockscreenImage = (ImageView) findViewById(R.id.image_lockscreen);
        voiceImage = (ImageView) findViewById(R.id.image_voice);
        readnameImage = (ImageView) findViewById(R.id.image_readname);
        dialVoiceImage = (ImageView) findViewById(R.id.image_dial_voice);
        mobileNetworkImage = (ImageView) findViewById(R.id.image_mobilenetwork);
        freeWirelessImage = (ImageView) findViewById(R.id.image_free_wireless);
    }
    
    private void updateLockscreenImage() {
        if (SettingsPrefs.isLockscreenEnabled(this)) {
            lockscreenImage.setImageResource(R.drawable.common_checkbox_enable);
        } else {
            lockscreenImage.setImageResource(R.drawable.common_checkbox_disable);
        }
    }
    
    /**
     * Each of these update methods maps one SettingsPrefs flag onto its checkbox: the enable
     * drawable when the flag is true, the disable drawable otherwise.
     */
    private void updateVoiceImage() {
        if (SettingsPrefs.isVoiceEnabled(this)) {
            voiceImage.setImageResource(R.drawable.common_checkbox_enable);
        } else {
            voiceImage.setImageResource(R.drawable.common_checkbox_disable);
        }
    }
    
    private void updateDialImage() {
        if (SettingsPrefs.isDialVoiceEnabled(this)) {
            dialVoiceImage.setImageResource(R.drawable.common_checkbox_enable);
        } else {
            dialVoiceImage.setImageResource(R.drawable.common_checkbox_disable);
        }
    }
    
    private void updateReadnameImage() {
        if (SettingsPrefs.isReadNameEnabled(this)) {
            readnameImage.setImageResource(R.drawable.common_checkbox_enable);
        } else {
            readnameImage.setImageResource(R.drawable.common_checkbox_disable);
        }
    }

    /**
     * Name of the mobile data entry looked up in both the global and the secure settings tables.
     */
    public static final String KEY_MOBILE_DATA = "mobile_data";
    
    /**
     * Set only by registerDataObservers. globalSettingsMap stays null below API 17, and both stay
     * null when the row is hidden, hence the null checks in onDestroy.
     */
    private ContentQueryMap globalSettingsMap;
    private ContentQueryMap secureSettingsMap;
    private void updateMobileNetworkImage() {
        if (isMobileDataEnabled()) {
            mobileNetworkImage.setImageResource(R.drawable.common_checkbox_enable);
        } else {
            mobileNetworkImage.setImageResource(R.drawable.common_checkbox_disable);
        }

        // Re-enables the row that setMobileDataEnabled disabled, once the observer reports the
        // setting change.
        findViewById(R.id.mobilenetwork_settings).setEnabled(true);
    }
    
    // The mobile data switch is a hidden API, reached by reflection: TelephonyManager's from Lollipop on
    final void setMobileDataEnabled(boolean enable) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TelephonyManager.class.getMethod("setDataEnabled", boolean.class).invoke(getSystemService(TELEPHONY_SERVICE), enable);
            } else {
                Method setDataEnable = ConnectivityManager.class.getMethod("setMobileDataEnabled", boolean.class);
                setDataEnable.invoke(cm, enable);
            }
            // Reached only after the reflective call returned normally. A second tap therefore
            // can't issue another switch until updateMobileNetworkImage runs again; if the call
            // throws, the row stays enabled.
            findViewById(R.id.mobilenetwork_settings).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Calls ConnectivityManager's getMobileDataEnabled on every API level. If the method is
     * missing or the call throws, the result is false.
     */
    final boolean isMobileDataEnabled() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean mobileDataEnabled = false;
        try {
            Method getDataEnable = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            mobileDataEnabled = (Boolean) getDataEnable.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mobileDataEnabled;
    }
    
    private void showMobileDataDialog() {
        ChoiceDialog mDialog = new ChoiceDialog(VoiceServiceActivity.this);
        mDialog.setContent(getString(R.string.mobileopen));
        mDialog.setTitle(getString(R.string.mobiletitle));
        // Only the positive button enables data; any other choice leaves it off.
        mDialog.setResultListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    setMobileDataEnabled(true);
                }
            }
        });
        mDialog.show();
    }
    
    /**
     * ContentQueryMap notifies its Observers when its cursor's data changes, and each notification
     * simply redraws the mobile data checkbox.
     */
    private final class SettingsObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            updateMobileNetworkImage();
        }
    }
    
    private void registerDataObservers() {
        try {
            // The global settings table exists from API 17, so below that only the secure table is
            // queried.
            if (Build.VERSION.SDK_INT >= 17) {
                Cursor globalCursor = getContentResolver().query(Uri.parse("content://settings/global"), null,
                        "(" + Settings.System.NAME + "=?)",
                        new String[] {KEY_MOBILE_DATA}, null);
                // With keepUpdated true the map requeries and notifies observers whenever the
                // underlying rows change. Rows are keyed by the settings name column.
                globalSettingsMap = new ContentQueryMap(globalCursor, Settings.System.NAME, true, null);
                globalSettingsMap.addObserver(new SettingsObserver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor secureCursor = getContentResolver().query(Settings.Secure.CONTENT_URI, null,
                "(" + Settings.System.NAME + "=?)",
                new String[] { KEY_MOBILE_DATA }, null);
        secureSettingsMap = new ContentQueryMap(secureCursor, Settings.System.NAME, true, null);
        // Both maps feed the same refresh path, so a change in either table redraws the checkbox.
        secureSettingsMap.addObserver(new SettingsObserver());
    }
    
    @Override
    public void onClick(View v) {
        // One fresh Intent serves the three voice rows, which differ only in the VoiceServiceModel
        // extra that selects the mode in VoiceCommonActivity.
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.voice:
                intent.putExtra("VoiceServiceModel", "voice");
                intent.setClass(VoiceServiceActivity.this, VoiceCommonActivity.class);
                startActivity(intent);
                break;
            case R.id.mobilenetwork_settings:
                // Without a ready SIM the tap does nothing. Turning data off happens at once,
                // while turning it on first asks for confirmation.
                if (TelephonyUtils.isSimReady(this)) {
                    boolean mobileDataEnabled = isMobileDataEnabled();
                    if (mobileDataEnabled) {
                        setMobileDataEnabled(false);
                    } else {
                        showMobileDataDialog();
                    }
                }
                break;
            case R.id.free_wireless:
                // Wi-Fi is switched on its own screen, not toggled here.
                Intent wifiIntent = new Intent();
                wifiIntent.setClass(VoiceServiceActivity.this, WifiSettingActivity.class);
                startActivity(wifiIntent);
                break;
            case R.id.dial_voice:
                intent.putExtra("VoiceServiceModel", "dial");
                intent.setClass(VoiceServiceActivity.this, VoiceCommonActivity.class);
                startActivity(intent);
                break;
            case R.id.readname:
                intent.putExtra("VoiceServiceModel", "read");
                intent.setClass(VoiceServiceActivity.this, VoiceCommonActivity.class);
                startActivity(intent);
                break;
            case R.id.lockscreen:
                // The preference is flipped before toggleLockScreen, which reads the new value to
                // choose between start and stop.
                SettingsPrefs.setLockscreenEnabled(VoiceServiceActivity.this, !SettingsPrefs.isLockscreenEnabled(VoiceServiceActivity.this));
                updateLockscreenImage();
                toggleLockScreen();
                break;
        }
    }
    
    private void toggleLockScreen() {
        boolean mEnable = SettingsPrefs.isLockscreenEnabled(VoiceServiceActivity.this);
        if (mEnable) {
            startLockScreen();
        } else {
            stopLockScreen4();
           
        }
    }
    
    
    public void startLockScreen() {
        // setPackage limits the intent to a service in this app's own package.
        Intent start_intent = new Intent("daldato.intent.action.LOCKSCREEN_START");
        start_intent.setPackage(getPackageName());
        // FontSize 22 and TimeFontSize 70 go to the service as int extras.
        start_intent.putExtra("FontSize", 22);
        start_intent.putExtra("TimeFontSize", 70);
        startService(start_intent);
    }

    public void stopLockScreen4() {
        Log.d("dev", "stopLockScreen()");
        // Uses the same action and package as startLockScreen, so stopService resolves to the
        // service that was started.
        Intent intent = new Intent("daldato.intent.action.LOCKSCREEN_START");
        intent.setPackage(getPackageName());
        stopService(intent);
    }

    @Override   
     protected void onDestroy() {   
      // Closing the maps releases their cursors and stops change notifications once the activity
      // is gone.
      if (globalSettingsMap != null) {
          globalSettingsMap.close();
      }
      if (secureSettingsMap != null) {
          secureSettingsMap.close();
      }
      super.onDestroy();
     }       
     @Override   
     protected void onResume() {   
      super.onResume();    
      // Runs on every resume, so the labels reflect changes made in VoiceCommonActivity. Each row
      // shows switch_on in one color or switch_off in another.
      if (SettingsPrefs.isVoiceEnabled(this)) {
          voiceLockText.setTextColor(Color.parseColor("#2083BC"));
          voiceLockText.setText(R.string.switch_on);
      } else {
          voiceLockText.setTextColor(Color.parseColor("#9F9F9F"));
          voiceLockText.setText(R.string.switch_off);
      }

      if (SettingsPrefs.isDialVoiceEnabled(this)) {
          dialLockText.setTextColor(Color.parseColor("#2083BC"));
          dialLockText.setText(R.string.switch_on);
      } else {
          dialLockText.setTextColor(Color.parseColor("#9F9F9F"));
          dialLockText.setText(R.string.switch_off);
      }

      if (SettingsPrefs.isReadNameEnabled(this)) {
          readnameLockText.setTextColor(Color.parseColor("#2083BC"));
          readnameLockText.setText(R.string.switch_on);
      } else {
          readnameLockText.setTextColor(Color.parseColor("#9F9F9F"));
          readnameLockText.setText(R.string.switch_off);
      }
     }
}
