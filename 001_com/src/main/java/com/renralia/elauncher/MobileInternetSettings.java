/*
 * Shows whether mobile data is on and lets the user turn it off or open a traffic screen. State is
 * read and changed through reflection on hidden ConnectivityManager and TelephonyManager methods,
 * and any reflective failure is printed and ignored. When the build flag or the "gprsenable"
 * meta-data allows it, ContentQueryMaps watch the "mobile_data" rows of the global and secure
 * settings tables and call refreshToggle on each change. refreshToggle also runs on every resume,
 * and it re-enables the settings row that the setters disable, so a toggle can't be pressed again
 * until the new state has been shown.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.ContentQueryMap;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.phone.TelephonyUtils;
import com.renralia.elauncher.salf_liuliang.MainActivity;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.salf_liuliang.store.SimUtils;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class MobileInternetSettings extends Activity implements View.OnClickListener{
	
	/**
	 * Set once in onCreate from the "gprsenable" meta-data, with false passed as the default.
	 */
	private boolean gprsEnabled = false;
	private ImageView checkboxImage = null;
	
	/**
	 * Kept so onDestroy can close them; the global map stays null below API 17, when its query
	 * throws, or when observation is skipped.
	 */
	private ContentQueryMap globalQueryMap;
    private ContentQueryMap secureQueryMap;
    
    public static final String MOBILE_DATA = "mobile_data";
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mobile_internet_settings);
        
        checkboxImage = ((ImageView)findViewById(R.id.image_mobilenetwork));
        findViewById(R.id.liuliang_control).setOnClickListener(this);
        findViewById(R.id.mobilenetwork_settings).setOnClickListener(this);
        
        gprsEnabled = LauncherUtilities.getMetaDataBoolean(this, "gprsenable", false);
        
        if(SettingsPrefs.ENABLE_WALLPAPER_SCROLL || gprsEnabled){
            registerDataObservers();
            refreshToggle();
        }
    }
    
    private void registerDataObservers() {
        try
        {
        	// The global settings table exists from API 17 on; on older systems only the secure
        	// table is watched.
        	if(Build.VERSION.SDK_INT>=17){
                final Cursor globalCursor = getContentResolver().query(
                        Uri.parse("content://settings/global"),
                        null,
                        "(" + Settings.System.NAME + "=?)",
                        new String[]{MOBILE_DATA},
                        null);
                // With keepUpdated set to true, the map requeries when the row changes and then
                // notifies its observers, which redraw the toggle.
                globalQueryMap = new ContentQueryMap(globalCursor, Settings.System.NAME, true, null);
                globalQueryMap.addObserver(new DataObserver());
        	}
        	
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        // Unlike the global query, this one is outside the try, so an exception here propagates
        // out of onCreate.
        final Cursor secureCursor = getContentResolver().query(
                Settings.Secure.CONTENT_URI,
                null,
                "(" + Settings.System.NAME + "=?)",
                new String[]{MOBILE_DATA},
                null);
        secureQueryMap = new ContentQueryMap(secureCursor, Settings.System.NAME, true, null);
        secureQueryMap.addObserver(new DataObserver());
        
    }
    
    private void refreshToggle()
    {
    	 // When the reflective read fails, isMobileDataEnabled returns false, so the screen shows
    	 // the disabled state.
    	 if(isMobileDataEnabled()){
    		 updateStatusView(1);
             checkboxImage.setImageResource(R.drawable.common_checkbox_enable);
    	 }else{
    		 updateStatusView(2);
             checkboxImage.setImageResource(R.drawable.common_checkbox_disable);
    	 }
    	  // The setters disable this row after a successful call; enabling it here lets the user
    	  // press it again once a refresh has shown the new state.
    	  findViewById(R.id.mobilenetwork_settings).setEnabled(true);
    }
    
    
    void setMobileData(boolean enable)
    {
    	ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    	try 
    	{
    		// setMobileDataEnabled is not in the public SDK, so it is looked up by name. If the
    		// lookup or the invoke fails, the row stays enabled and nothing else changes.
    		Method setMobileDataEnabledMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", Boolean.TYPE);
    		setMobileDataEnabledMethod.invoke(connectivityManager, enable);
    		findViewById(R.id.mobilenetwork_settings).setEnabled(false);
        } 
    	catch (Exception e) 
        {
        	e.printStackTrace();
        }
    }
    
    void setDataEnabled(boolean enable){
    	TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
    	try 
    	{
    		// Used from Lollipop on (see onClick). It follows the same lookup-and-invoke pattern
    		// as setMobileData, with the same silent failure.
    		Method setMobileDataEnabledMethod = TelephonyManager.class.getMethod("setDataEnabled", Boolean.TYPE);
    		setMobileDataEnabledMethod.invoke(tm, enable);
    		findViewById(R.id.mobilenetwork_settings).setEnabled(false);
        } 
    	catch (Exception e) 
        {
        	e.printStackTrace();
        }
    }
    
    private void setMobileDataGemini(int geminiSlot)
    {
    	ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    	try 
    	{
    		// Takes a SIM slot index instead of an on/off flag; a failure is printed and ignored
    		// like in the other setters.
    		Method setMobileDataEnabledMethod = ConnectivityManager.class.getMethod("setMobileDataEnabledGemini", Integer.TYPE);
    		setMobileDataEnabledMethod.invoke(connectivityManager, geminiSlot);
    		findViewById(R.id.mobilenetwork_settings).setEnabled(false);
        } 
    	catch (Exception e) 
        {
        	e.printStackTrace();
        }
    }
    
    final boolean isMobileDataEnabled()
    {
    	boolean enable = false;
    	ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    	try {
			Method getMobileDataEnabledMethod = ConnectivityManager.class.getMethod("getMobileDataEnabled");
			// The hidden getter returns a Boolean that is unboxed here; any exception along the
			// way leaves the result false.
			enable = ((Boolean)getMobileDataEnabledMethod.invoke(connectivityManager)).booleanValue();
		} 
    	catch (Exception e) {
			e.printStackTrace();
		} 
    	return enable;
    }
    
    /**
     * Reads the state for one slot and returns false when the method is absent or the call fails.
     */
    private boolean isMobileDataEnabledGemini(int geminiSlot)
    {
    	boolean enable = false;
    	ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    	try {
			Method getMobileDataEnabledMethod = ConnectivityManager.class.getMethod("getMobileDataEnabledGemini", Integer.TYPE);
			enable = ((Boolean)getMobileDataEnabledMethod.invoke(connectivityManager, geminiSlot)).booleanValue();
		} 
    	catch (Exception e) {
			e.printStackTrace();
		} 
    	return enable;
    }
    
    private void showDisableDialog()
    {
    	ChoiceDialog dialog = new ChoiceDialog(this);
		dialog.setContent(getString(R.string.mobileopen));
	    dialog.setTitle(getString(R.string.mobiletitle));
		// The listener receives this activity; the dialog is shown only when data is currently
		// off.
		dialog.setResultListener(new MobileDataToggleListener(this));
		dialog.show();
    }
    
    /**
     * Both ContentQueryMaps call this after they requery, so a change made by the system or
     * another app also updates the checkbox.
     */
    private final class DataObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
        	refreshToggle();
        }
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        refreshToggle();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy()
    {
    	// Closing the maps stops their content observers and releases their cursors; either map
    	// may be null when observation was skipped.
    	if(globalQueryMap != null){
    		globalQueryMap.close();
    	}
    	if(secureQueryMap != null){
    		secureQueryMap.close();
    	}
    	super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.mobilenetwork_settings:
                // Without a ready SIM, the click does nothing.
                if(TelephonyUtils.hasAnySimReady(MobileInternetSettings.this))
                {
                    // When data is on, a click turns it off at once; when it is off, turning it on
                    // goes through the confirmation dialog.
                    if(isMobileDataEnabled())
                    {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            setDataEnabled(false);
                        }else
                        {
                        setMobileData(false);
                        }
                    }
                    
                    else
                    {
                        showDisableDialog();
                    }
                }
                break;
            case R.id.liuliang_control:
                startActivity(new Intent(this, MainActivity.class));
                break;
            
        }
    }
    
    /**
     * A value of 1 means data is on and 2 means off; any other value changes nothing.
     */
    private void updateStatusView(int internetState) {
        switch (internetState) {
            case 1: { //开启
                findViewById(R.id.mobile_discribtion).setVisibility(View.GONE);
                findViewById(R.id.liuliang_control).setVisibility(View.VISIBLE);
               
                TelephonyManager manager  = SimUtils.getTelephonyManager(getApplicationContext());
                
                String simSeriNum = manager.getSimSerialNumber();
               
                
                // Example: if "sim_cd" holds the serial of SIM A and SIM B is inserted,
                // "onOffClick" is reset to false and the lock status below reads off. A null or
                // empty serial skips the check and keeps the stored flag.
                if ( simSeriNum != null && !simSeriNum.equals("") ) {
                    
                    if(!(simSeriNum.equals(PrefsUtils.getString(getApplicationContext(), "sim_cd")))){
                    	PrefsUtils.setBoolean(getApplicationContext(), "onOffClick", false);
                    }
                    
                }
                
                TextView lockStatus = (TextView)findViewById(R.id.lock_status);
                boolean onOff = PrefsUtils.getBoolean(this, "onOffClick");
                if(onOff){
                	lockStatus.setText(R.string.lock_on);
                	lockStatus.setTextColor(this.getResources().getColor(R.color.setting_list_status_on));
                	
                	
                }else{
                	lockStatus.setText(R.string.lock_off);
                	lockStatus.setTextColor(this.getResources().getColor(R.color.setting_list_status_off));
                	
                }
                
                break;
            }
            // With data off, the description is shown and the traffic control entry is hidden, so
            // it can't be opened.
            case 2: {//关闭
            	findViewById(R.id.mobile_discribtion).setVisibility(View.VISIBLE);
            	findViewById(R.id.liuliang_control).setVisibility(View.GONE);
                break;
            }
        }
    }
}
