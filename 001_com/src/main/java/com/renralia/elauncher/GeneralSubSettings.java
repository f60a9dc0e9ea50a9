/*
 * Settings screen with one checkbox-style row per launcher option (voice, read-name, dial voice,
 * lock screen, mobile data) plus a free wireless row, toggling the options on tap. onCreate reads
 * the gprsenable preference. initViews then wires the clicks, hides unsupported rows and caches
 * the icon views, and initStates draws each icon from MobileSettingsUtil's stored value. A click
 * flips the stored value through MobileSettingsUtil and redraws that one icon; free wireless
 * instead opens WifiSettingActivity. Mobile data is read and set through ConnectivityManager by
 * reflection, and ContentQueryMap observers on the mobile_data setting redraw its icon when it
 * changes outside this screen, until onDestroy closes them.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.ContentQueryMap;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renralia.elauncher.voice.IconManager;
import com.renralia.elauncher.phone.PhoneStateChecker;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.utils.MobileSettingsUtil;
import com.renralia.elauncher.utils.PreferenceUtil;
import com.renralia.haolauncher.R;

import java.util.Observable;
import java.util.Observer;

public class GeneralSubSettings extends Activity implements View.OnClickListener {
    /**
     * Key of the mobile data row in the settings tables, passed as the selection argument of both
     * observer queries.
     */
    public static final String MOBILE_DATA_SETTING = "mobile_data";
    private ImageView lockscreenIcon = null;

    private ImageView voiceIcon = null;
    private ImageView readnameIcon = null;
    private ImageView dialVoiceIcon = null;
    private ImageView mobileNetworkIcon = null;
    private ImageView freeWirelessIcon=null;

    /**
     * Live view of the mobile_data row in the global settings table; it stays null below API 17 or
     * when that query throws, hence the null check in onDestroy.
     */
    private ContentQueryMap globalQueryMap;
    private ContentQueryMap secureQueryMap;
    /**
     * Copied from the gprsenable preference in onCreate; when true, the mobile data row is shown
     * and observed even if MobileSettingsUtil.mobileNetworkSupported is false.
     */
    private boolean gprsEnabled = false;
        
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.general_settings);
        // Must be read before initViews and initStates, because both test it to decide whether the
        // mobile data row is used.
        gprsEnabled = PreferenceUtil.getBoolean(this, "gprsenable", false);
        // initViews has to run first: it assigns the icon fields that every refresh method called
        // from initStates dereferences.
        initViews();
        initStates();
    }
    

    private void initStates() {
        // Without a voice engine, both voice options are forced off in storage, so the icons drawn
        // below show them disabled.
        if(!PreferenceUtil.isVoiceAvailable(this)){
            MobileSettingsUtil.setVoiceEnabled(this, false);
            MobileSettingsUtil.setReadNameEnabled(this, false);
        }
        
        // Observers are registered under the same condition that keeps the row visible in
        // initViews.
        if(MobileSettingsUtil.mobileNetworkSupported||gprsEnabled){
            registerMobileDataObservers();
            refreshMobileNetworkIcon();
        }
        
        refreshVoiceIcon();
        refreshReadnameIcon();
        refreshLockscreenIcon();
        refreshDialVoiceIcon();
    }
    private void refreshLockscreenIcon() {

        if(MobileSettingsUtil.isLockScreenEnabled(this)){
             lockscreenIcon.setImageResource(R.drawable.common_checkbox_enable);
        }else{

             lockscreenIcon.setImageResource(R.drawable.common_checkbox_disable);
        }  
    }  
        
    private void initViews() {
        findViewById(R.id.voice).setOnClickListener(this);
        findViewById(R.id.dial_voice).setOnClickListener(this);
        findViewById(R.id.readname).setOnClickListener(this);

        findViewById(R.id.lockscreen).setOnClickListener(this);
        findViewById(R.id.mobilenetwork_settings).setOnClickListener(this);
        findViewById(R.id.free_wireless).setOnClickListener(this);
        
        // Unsupported rows are hidden but keep their click listeners; a GONE view receives no
        // taps.
        if(!MobileSettingsUtil.voiceSupported){
            findViewById(R.id.voice).setVisibility(View.GONE);
            findViewById(R.id.readname).setVisibility(View.GONE);
    
        }
        if(!MobileSettingsUtil.mobileNetworkSupported&&!gprsEnabled){
             findViewById(R.id.mobilenetwork_settings).setVisibility(View.GONE);
        } 
        
        if(!LauncherSubSettings.isLockScreenSupported(getApplicationContext())){
            findViewById(R.id.lockscreen).setVisibility(View.GONE);
   
        } 

        lockscreenIcon = (ImageView)findViewById(R.id.image_lockscreen);
        voiceIcon = (ImageView)findViewById(R.id.image_voice);
        readnameIcon = (ImageView)findViewById(R.id.image_readname);
        dialVoiceIcon = (ImageView)findViewById(R.id.image_dial_voice);
        mobileNetworkIcon = (ImageView)findViewById(R.id.image_mobilenetwork);
        freeWirelessIcon= (ImageView)findViewById(R.id.image_free_wireless);
       
    } 

    private void refreshVoiceIcon() {
        
        if(MobileSettingsUtil.isVoiceEnabled(this)){
             voiceIcon.setImageResource(R.drawable.common_checkbox_enable);
        }else{
             voiceIcon.setImageResource(R.drawable.common_checkbox_disable);
        }
    }
    
    private void refreshDialVoiceIcon() {
        if(MobileSettingsUtil.isDialVoiceEnabled(this)){
            dialVoiceIcon.setImageResource(R.drawable.common_checkbox_enable);
        }else{
            dialVoiceIcon.setImageResource(R.drawable.common_checkbox_disable);
        }
    }
    
    private void refreshReadnameIcon() {
        
        if(MobileSettingsUtil.isReadNameEnabled(this)){
             readnameIcon.setImageResource(R.drawable.common_checkbox_enable);
        }else{
             readnameIcon.setImageResource(R.drawable.common_checkbox_disable);
        }
    }
   
      
    /**
     * Besides redrawing, this re-enables the row that setMobileData greyed out. Because the
     * settings observer calls it, the row becomes tappable again once the change has landed in the
     * settings table.
     */
    private void refreshMobileNetworkIcon() {
        if(isMobileDataEnabled()){
            mobileNetworkIcon.setImageResource(R.drawable.common_checkbox_enable);
        }else{
            mobileNetworkIcon.setImageResource(R.drawable.common_checkbox_disable);
        }
        findViewById(R.id.mobilenetwork_settings).setEnabled(true);
    } 

    /**
     * Calls ConnectivityManager.setMobileDataEnabled by reflection. On success the row is disabled
     * until the observer fires refreshMobileNetworkIcon. If the lookup or the call throws, the
     * trace is printed and the row stays enabled.
     */
    final void setMobileData( boolean enabled) {  
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class cm = ConnectivityManager.class;
            cm.getMethod("setMobileDataEnabled", boolean.class).invoke(conMgr,enabled);
            findViewById(R.id.mobilenetwork_settings).setEnabled(false);
        } catch (Exception e) {
               e.printStackTrace();
        }
    }

    /**
     * Reads ConnectivityManager.getMobileDataEnabled by reflection; any exception leaves myState
     * false, so the icon then shows data as off.
     */
    final boolean isMobileDataEnabled() {  
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean myState = false;
        try {  
            Class cm = ConnectivityManager.class;  
            myState = (Boolean) cm.getMethod("getMobileDataEnabled").invoke(conMgr);
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        return myState;
    } 

    
    /**
     * Bridges ContentQueryMap change notifications to the icon redraw; one instance is attached to
     * each map.
     */
    private final class MobileDataObserver implements Observer{
        @Override
        public void update(Observable o, Object arg) {
            refreshMobileNetworkIcon();
        }
    }
    
    /**
     * Switching data on is confirmed through a ChoiceDialog, whose result goes to
     * MobileDataDialogListener.
     */
    private void showMobileDataDialog(){
        ChoiceDialog dlg = new ChoiceDialog(this);
        dlg.setContent(getString(R.string.mobileopen));
        dlg.setTitle(getString(R.string.mobiletitle));
        dlg.setResultListener(new MobileDataDialogListener(this));
        dlg.show();
        
    }


    // Watches the mobile data setting so the icon follows external changes
    private void registerMobileDataObservers() {
        ContentResolver cr = null;
        try {
            // From API 17 mobile_data lives in the global settings table, so that table is also
            // watched. A failure here is caught and does not stop the secure-table watch below.
            if(Build.VERSION.SDK_INT >= 17){
                cr = getContentResolver();
                Cursor globalCursor =
                        cr.query(Uri.parse("content://settings/global"), null, "(" + Settings.System.NAME + "=?)",
                                new String[] {
                                    MOBILE_DATA_SETTING
                                }, null);
                // keepUpdated true makes the map requery when the row changes and notify its
                // Observer list.
                globalQueryMap = new ContentQueryMap(globalCursor, Settings.System.NAME, true, null);
                globalQueryMap.addObserver(new MobileDataObserver());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        cr = getContentResolver();
        // The secure table is watched on every API level; unlike the global query, this one is not
        // inside a try.
        Cursor secureCursor =
                cr.query(Settings.Secure.CONTENT_URI, null, "(" + Settings.System.NAME + "=?)",
                        new String[] {
                            MOBILE_DATA_SETTING
                        }, null);
        secureQueryMap = new ContentQueryMap(secureCursor, Settings.System.NAME, true, null);
        secureQueryMap.addObserver(new MobileDataObserver());
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.voice:
            if(!PreferenceUtil.isVoiceAvailable(this)){
                PreferenceUtil.showVoiceUnavailableHint(this);
                break;
            }
            
            // Writes the inverse of the stored value, then redraws the icon from storage.
            MobileSettingsUtil.setVoiceEnabled(this, !MobileSettingsUtil.isVoiceEnabled(this));
            refreshVoiceIcon();
            // Only when voice has just been switched on does IconManager get reset and an empty
            // speak call.
            if(MobileSettingsUtil.isVoiceEnabled(this)){
                IconManager.getInstance(this).reset();
                IconManager.getInstance(this).speak("");
            }
            break;
        case R.id.mobilenetwork_settings:
            // Without a ready SIM the tap does nothing. Switching off happens at once, while
            // switching on goes through the confirmation dialog.
            if(PhoneStateChecker.isSimCardReady(this)){
     
                if(isMobileDataEnabled()){
                    setMobileData(false);
                }else{
                    showMobileDataDialog();
                }
            }     
            break;
        case R.id.free_wireless:
            Intent intent=new Intent();
            intent.setClass(this,WifiSettingActivity.class);
            startActivity(intent);
            break;
            
        case R.id.dial_voice:
            Log.d("GeneralSettings","R.id.dial_voice");
            MobileSettingsUtil.setDialVoiceEnabled(this, !MobileSettingsUtil.isDialVoiceEnabled(this));
            refreshDialVoiceIcon();
            break;
            
            
        case R.id.readname:
            if(!PreferenceUtil.isVoiceAvailable(this)){
                PreferenceUtil.showVoiceUnavailableHint(this);
                break;
            }
            
            MobileSettingsUtil.setReadNameEnabled(this, !MobileSettingsUtil.isReadNameEnabled(this));
            // The IconManager reset and speak run only when read-name is now on while voice itself
            // is off.
            if(MobileSettingsUtil.isReadNameEnabled(this)&&!MobileSettingsUtil.isVoiceEnabled(this)){
                IconManager.getInstance(this).reset();
                IconManager.getInstance(this).speak("");
            }
            refreshReadnameIcon();
            break;
        case R.id.lockscreen:
            MobileSettingsUtil.setLockScreenEnabled(this, !MobileSettingsUtil.isLockScreenEnabled(this));
            refreshLockscreenIcon();
            // Runs after the stored value flips, so the service is started or stopped to match the
            // new state.
            toggleLockScreen();
            break;
        }
    }
    
private void toggleLockScreen() {
    if (MobileSettingsUtil.isLockScreenEnabled(this)) {
        startLockScreen();
    } else {
        stopLockScreen2();
    }
}
    
    
    public void startLockScreen() {
        // The service is addressed by action string alone; the font sizes travel as int extras.
        Intent lockscreenIntent = new Intent("daldato.intent.action.LOCKSCREEN_START");
        lockscreenIntent.putExtra("FontSize", 22);
        lockscreenIntent.putExtra("TimeFontSize", 70);
       startService(lockscreenIntent);
    }
    
     public void stopLockScreen2() {
         Log.d("GeneralSettings", "stopLockScreen()");
         // Uses an intent with the same action as startLockScreen so it matches that service.
         stopService(new Intent("daldato.intent.action.LOCKSCREEN_START"));
     }
     
    @Override
    protected void onDestroy() {
        // Closing the maps ends their change observation and their cursors; the global map may
        // never have been created.
        if(globalQueryMap != null){
            globalQueryMap.close();
        }
        if(secureQueryMap != null){
            secureQueryMap.close();
        }
        super.onDestroy();
    }
}
