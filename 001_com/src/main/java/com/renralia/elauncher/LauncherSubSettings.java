/*
 * Settings hub activity. onCreate builds the screen, sends every row's click to onClick, and
 * registers one broadcast receiver for two launcher actions. onClick does one of three things per
 * row: it opens a sub-settings activity, saves the workspace through the shared launcher, or shows
 * the exit dialog. Each onResume reads current state into the on/off labels: the lock preference,
 * the Wi-Fi state, mobile data through reflection, and a phone-intercept preference. While the
 * lock preference is on, onResume also dims and disables most rows. The static helpers report
 * whether the lock-screen or app-download module exists, either as an installed package or as
 * classes bundled in this app.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentQueryMap;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.elauncher.remotelocation.getserial_num.FocusActivity;
import com.renralia.elauncher.salf_liuliang.PhoneIntercept;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.upgrade.UpdateManager;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class LauncherSubSettings extends Activity implements View.OnClickListener{

    /**
     * Taken from the static ELauncherApplication.launcher in onCreate. Only the save_layout click
     * uses it, so it must be non-null by the time that row is tapped.
     */
    ELauncher launcher = null;
    private ImageView mobileDataIcon = null;//传输数据按钮
    private TextView versionHintView = null;    // 有新版本的文字提示
    /**
     * isLockScreenInstalled checks this package name first. Its bundled fallback looks for a
     * service class under the same package path.
     */
    public static final String LOCKSCREEN_PACKAGE = "com.fenvetor.lockscreen_threepoint";
    private ContentQueryMap settingsQueryMap;
    private ContentQueryMap lockQueryMap;
    
    /**
     * getAppDownloadState returns 1 when this package is installed.
     */
    public static final String APP_DOWNLOAD_PACKAGE = "com.renralia.appdownload";
    
    public static final String MOBILE_DATA_KEY = "mobile_data";
    

    public final int primaryColor = 0x2083bc;
    public final int secondaryColor = 0x9f9f9f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        launcher = ELauncherApplication.launcher;
        setContentView(R.layout.elauncher_settings);

        // This stores the service in the static wifiManager that isWifiEnabled reads, so onCreate
        // must run before any status refresh.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        
        initViews();
        resetSettingsState();
        
        // One receiver is registered under two filters. The single unregisterReceiver in onDestroy
        // removes both registrations.
        IntentFilter filter = new IntentFilter("launcher_edit");
        IntentFilter themeFilter = new IntentFilter("launcher_change_theme");

        registerReceiver(settingsReceiver, filter);
        registerReceiver(settingsReceiver, themeFilter);
    }
    
    /**
     * Hooks each row to onClick and caches the four status TextViews that refreshStatusViews
     * writes. Rows can be hidden by three checks: the save-file check, the SHOW_INDICATOR flag and
     * the setting_about manifest metadata.
     */
    private void initViews() {
        findViewById(R.id.system_settings).setOnClickListener(this);
        findViewById(R.id.exit_launcher).setOnClickListener(this);
        findViewById(R.id.about).setOnClickListener(this);
        versionHintView = (TextView) findViewById(R.id.version_hint);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.system_lock).setOnClickListener(this);
        // The save row appears only when ConfigLoader.checkSaveFile returns true. Otherwise it is
        // set to GONE and never gets a listener.
        if(ConfigLoader.checkSaveFile()){
            findViewById(R.id.save_layout).setOnClickListener(this);
        }else{
            findViewById(R.id.save_layout).setVisibility(View.GONE);
        }
        
        findViewById(R.id.voice_service).setOnClickListener(this);        
        findViewById(R.id.desktop_setting).setOnClickListener(this);
        
        findViewById(R.id.wireless).setOnClickListener(this);
        findViewById(R.id.internet).setOnClickListener(this);
        
        findViewById(R.id.phone_intecept).setOnClickListener(this);
        
        lockStatusView = (TextView) findViewById( R.id.lock_status);
        wirelessStatusView = (TextView) findViewById( R.id.wireless_status);
        internetStatusView = (TextView) findViewById( R.id.internet_status);
        phoneInterceptStatusView = (TextView) findViewById(R.id.phone_intecept_status);
       
        if (!SettingsPrefs.SHOW_INDICATOR) {
            findViewById(R.id.exit_launcher).setVisibility(View.GONE);
        }
        
        findViewById(R.id.qr_code).setOnClickListener(this);
        try {
            // Reads this app's own manifest metadata. A missing setting_about key defaults to
            // true, so About stays visible unless the key is explicitly false; a
            // NameNotFoundException leaves it visible.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName()
                    , PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                Boolean visible = info.metaData.getBoolean("setting_about", true);
                if (!visible) {
                    findViewById(R.id.about).setVisibility(View.GONE);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
    
    /**
     * When LauncherUtilities finds no TTS engine, the voice and read-name preferences are forced
     * off. When one is installed, both are left as they are.
     */
    private void resetSettingsState() {
        // check tts
        if (!LauncherUtilities.isTtsInstalled(this)) {
            SettingsPrefs.setVoiceEnabled(this, false);
            SettingsPrefs.setReadNameEnabled(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Most rows open an activity of this app by explicit class. Save, system settings and exit
        // are handled differently, and any id without a case falls through to default and does
        // nothing.
        switch (v.getId()) {
        case R.id.save_layout:
                // Needs launcher to be non-null. This row has a listener only when checkSaveFile
                // passed in initViews.
                launcher.saveWorkspace();
            break;
        case R.id.system_lock:
            Intent safety = new Intent();
            safety.setClass(this, SafetySettings.class);
            startActivity(safety);
            
            break;
        case R.id.wireless:
            Intent wifi = new Intent();
            wifi.setClass(this, WifiSettingActivity.class);
            this.startActivity(wifi);
            
            break;
        case R.id.internet:
            Intent intr = new Intent();
            intr.setClass(this, MobileInternetSettings.class);
            this.startActivity(intr);
            
            break;
        case R.id.voice_service:
            Intent voiceserve = new Intent();
            voiceserve.setClass(this, VoiceServiceActivity.class);
            this.startActivity(voiceserve);
            break;
        case R.id.desktop_setting:
            Intent desksetting = new Intent();
            desksetting.setClass(this, DesktopSubSettings.class);
            this.startActivity(desksetting);
            break;

        case R.id.phone_intecept:
            Intent phoneintecept = new Intent();
            phoneintecept.setClass(this, PhoneIntercept.class);
            this.startActivity(phoneintecept);
            break;

        case R.id.system_settings:
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            // NEW_TASK opens the system Settings screen in its own task rather than on top of this
            // activity's task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            this.startActivity(intent);
            break;
        case R.id.qr_code:
            Intent scan = new Intent();
            scan.setClass(this, FocusActivity.class);
            this.startActivity(scan);
            break;
        case R.id.about:
        	Intent about = new Intent();
        	about.setClass(this, AboutActivity.class);
            this.startActivity(about);
        	break;
        case R.id.exit_launcher:
            showExitDialog();
            break;
        default:
            break;
        }
    }    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    

    /**
     * The dialog itself only shows the prompt text. What a choice does is left to
     * ExitSettingsClickListener, which is built with this activity.
     */
    private void showExitDialog() {
        final ChoiceDialog d = new ChoiceDialog(this);

        d.setContent(this.getString(R.string.exit_launcher_content));
        d.setResultListener(new ExitSettingsClickListener(
                LauncherSubSettings.this));
        d.show();
    }
    
    /**
     * Calls the hidden ConnectivityManager.getMobileDataEnabled through reflection. If the method
     * is missing or the call throws, the exception is printed and the result is false, so the
     * label reads off.
     */
    private boolean isMobileDataEnabled(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isEnble = false;
        Method method;
        try {
            method = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            isEnble = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnble;
    }

    /**
     * Calls the hidden setMobileDataEnabled through reflection. On success it disables the
     * mobilenetwork_settings view, which refreshMobileDataIcon enables again; a failed call is
     * only printed and leaves the view unchanged.
     */
    private void setMobileDataEnabled(boolean enabled){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        
        Method method;
        try {
            method = ConnectivityManager.class.getMethod("setMobileDataEnabled",Boolean.TYPE);
            method.invoke(cm, enabled);
            findViewById(R.id.mobilenetwork_settings).setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Picks the enabled or disabled checkbox drawable from isMobileDataEnabled, then re-enables
     * the mobilenetwork_settings view.
     */
    private void refreshMobileDataIcon() {
        if(isMobileDataEnabled()){
            mobileDataIcon.setImageResource(R.drawable.common_checkbox_enable);
        }else{
            mobileDataIcon.setImageResource(R.drawable.common_checkbox_disable);
        }
        findViewById(R.id.mobilenetwork_settings).setEnabled(true);
    }
    
    /**
     * Adapter from Observer to refreshMobileDataIcon: every notification from the Observable it is
     * attached to redraws the mobile-data icon.
     */
    private final class SettingsObserver implements Observer{


        @Override
        public void update(Observable observable, Object data) {
            refreshMobileDataIcon();
        }
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver from both filters that onCreate registered.
        unregisterReceiver(settingsReceiver);
        // Observers are detached before the map reference is dropped, so none of them get further
        // updates.
        if(lockQueryMap != null){
            lockQueryMap.deleteObservers();
            lockQueryMap = null;
        }
        if(settingsQueryMap != null){
            settingsQueryMap.deleteObservers();
            settingsQueryMap = null;
        }
    }
    
    /**
     * Created during construction with this activity, so it already exists when onCreate registers
     * it.
     */
    private BroadcastReceiver settingsReceiver = new LauncherSettingsReceiver(LauncherSubSettings.this);

    /**
     * Addresses the service by action and uses setPackage to limit it to this app, because Android
     * 5.0 and later refuse implicit service intents. The two font sizes are passed as extras.
     */
    public void startLockScreen(){
        Log.d("rowan", "startLockScreen()");
        Intent intent = new Intent("daldato.intent.action.LOCKSCREEN_START");
        intent.setPackage(getPackageName());
        intent.putExtra("FontSize", 22);     //正常文字大小
        intent.putExtra("TimeFontSize", 70);  //时间文字大小

        startService(intent);
    }
    
    /**
     * Builds the same action and package as startLockScreen so stopService matches the same
     * service. Extras are not needed to stop it.
     */
    public void stopLockScreen(){
        Log.d("rowan", "stopLockScreen()");
        Intent intent = new Intent("daldato.intent.action.LOCKSCREEN_START");
        intent.setPackage(getPackageName());
        stopService(intent);
    }
    
    /**
     * Returns true if the lock-screen package is installed. Otherwise it returns true only if the
     * LockScreenService class loads from this app's own class path; a load failure is logged and
     * gives false.
     */
    public static boolean isLockScreenInstalled(Context context){
        boolean ret = false;
        ret = isPackageInstalled(context, LOCKSCREEN_PACKAGE);
        if(!ret){ //检查发布版锁屏是否存在
            try {
                Class<?> lockscreenClass = Class.forName("com.fenvetor.lockscreen_threepoint.LockScreenService");
                if(lockscreenClass != null){
                    Log.d("contacts", "lockscreen load ok ");
                    ret = true;
                }
            } catch (Exception e) {
                Log.d("contacts", "lockscreen load error ", e);
            }
        }
        return ret;
    }
    
    /**
     * Returns 1 when the app-download package is installed and 0 when neither check passes.
     * Returns 2 when the package is not installed but both activity classes load from this app.
     * The installed check runs first, so if both are present the result is 1.
     */
    public static int getAppDownloadState(Context context){
        boolean ret = false;
        ret = isPackageInstalled(context, APP_DOWNLOAD_PACKAGE);
        if(ret){
            return 1;
        }
        try {
            Class<?> appdownload = Class.forName("com.renralia.appdownload.act.AppsACT");
            Class<?> mainAct = Class.forName("com.renralia.appdownload.act.MainAct");
            if(appdownload != null && mainAct != null){
                Log.d("contacts", "lockscreen load ok ");
                return 2;
            }
        } catch (Exception e) {
            Log.d("contacts", "lockscreen load error ", e);
        }
        return 0;
    }
    
    /**
     * A null or empty name returns false without a lookup. Otherwise the PackageManager lookup
     * decides, and NameNotFoundException means false.
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        boolean ret = false;
        if(packageName != null && !"".equals(packageName)){
            try{
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                if(info != null){
                    ret = true;
                }
            } catch (PackageManager.NameNotFoundException e){
                
            }
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are refreshed on every resume, so changes made in the sub-settings screens
        // show when the user returns here.
        refreshStatusViews();

    	// The system_lock, qr_code, save_layout and share rows are in neither list, so they keep
    	// full alpha and stay clickable in both lock states. The three title views are only
    	// dimmed, never disabled.
    	if (SettingsPrefs.isLockEnabled(this)) {
            //have been locked, so these button unable
            findViewById(R.id.title_internet).setAlpha(0.3f);
    		findViewById(R.id.title_base).setAlpha(0.3f);
    		findViewById(R.id.title_other).setAlpha(0.3f);
            findViewById(R.id.wireless).setAlpha(0.3f);
            findViewById(R.id.internet).setAlpha(0.3f);
            findViewById(R.id.voice_service).setAlpha(0.3f);
            findViewById(R.id.desktop_setting).setAlpha(0.3f);
            findViewById(R.id.phone_intecept).setAlpha(0.3f);
            findViewById(R.id.system_settings).setAlpha(0.3f);
            findViewById(R.id.about).setAlpha(0.3f);
            findViewById(R.id.exit_launcher).setAlpha(0.3f);
            
        	findViewById(R.id.wireless).setEnabled(false);
            findViewById(R.id.internet).setEnabled(false);
            findViewById(R.id.voice_service).setEnabled(false);
            findViewById(R.id.desktop_setting).setEnabled(false);
            findViewById(R.id.phone_intecept).setEnabled(false);
            findViewById(R.id.system_settings).setEnabled(false);
            findViewById(R.id.about).setEnabled(false);
            findViewById(R.id.exit_launcher).setEnabled(false);
		} else {
            findViewById(R.id.title_internet).setAlpha(1.0f);
            findViewById(R.id.title_base).setAlpha(1.0f);
            findViewById(R.id.title_other).setAlpha(1.0f);
            findViewById(R.id.wireless).setAlpha(1.0f);
            findViewById(R.id.internet).setAlpha(1.0f);
            findViewById(R.id.voice_service).setAlpha(1.0f);
            findViewById(R.id.desktop_setting).setAlpha(1.0f);
            findViewById(R.id.phone_intecept).setAlpha(1.0f);
            findViewById(R.id.system_settings).setAlpha(1.0f);
            findViewById(R.id.about).setAlpha(1.0f);
            findViewById(R.id.exit_launcher).setAlpha(1.0f);
            
            findViewById(R.id.wireless).setEnabled(true);
            findViewById(R.id.internet).setEnabled(true);
            findViewById(R.id.voice_service).setEnabled(true);
            findViewById(R.id.desktop_setting).setEnabled(true);
            findViewById(R.id.phone_intecept).setEnabled(true);
            findViewById(R.id.system_settings).setEnabled(true);
            findViewById(R.id.about).setEnabled(true);
            findViewById(R.id.exit_launcher).setEnabled(true);
		}
        // The version hint is shown or hidden only when the updateEnable metadata is true.
        // Otherwise it keeps the visibility set in the layout.
        if (LauncherUtilities.getMetaDataBoolean(this, "updateEnable", false)) {
            versionHintView.setVisibility(UpdateManager.hasNewVersion(this) ? View.VISIBLE : View.GONE);
        }
        
        // Paired with MobclickAgent.onPause(this) in onPause.
        MobclickAgent.onResume(this);
    }
    private static WifiManager wifiManager; //wifi

    private TextView lockStatusView,wirelessStatusView,internetStatusView,phoneInterceptStatusView;
    
    /**
     * ENABLING counts as on and DISABLING as off. WIFI_STATE_UNKNOWN matches no case, so it also
     * gives false.
     */
    private boolean isWifiEnabled() {
        boolean isEnabled = false;
        switch (wifiManager.getWifiState()) {
        case WifiManager.WIFI_STATE_DISABLED:
        case WifiManager.WIFI_STATE_DISABLING:
            isEnabled = false;
            break;
        case WifiManager.WIFI_STATE_ENABLED:
        case WifiManager.WIFI_STATE_ENABLING:
            isEnabled = true;
            break;
        }
        return isEnabled;
    }

    /**
     * Each of the four labels gets the shared lock_on or lock_off text with the matching on or off
     * color. The phone-intercept label reads the onOffClick_phone_intercept preference through
     * PrefsUtils.
     */
    private void refreshStatusViews() {
        if(SettingsPrefs.isLockEnabled(this)){
            lockStatusView.setText(R.string.lock_on);
            lockStatusView.setTextColor(getResources().getColor(R.color.setting_list_status_on));
        }else{
            lockStatusView.setText(R.string.lock_off);
            lockStatusView.setTextColor(getResources().getColor(R.color.setting_list_status_off));
        }

        if(isWifiEnabled()){
            wirelessStatusView.setText(R.string.lock_on);
            wirelessStatusView.setTextColor(getResources().getColor(R.color.setting_list_status_on));
        } else {
            wirelessStatusView.setText(R.string.lock_off);
            wirelessStatusView.setTextColor(getResources().getColor(R.color.setting_list_status_off));
        }

        if (isMobileDataEnabled()) {
            internetStatusView.setText(R.string.lock_on);
            internetStatusView.setTextColor(getResources()
                    .getColor(R.color.setting_list_status_on));
        } else {
            internetStatusView.setText(R.string.lock_off);
            internetStatusView.setTextColor(getResources()
                    .getColor(R.color.setting_list_status_off));
        }
        
        if(PrefsUtils.getBoolean(getApplicationContext(), "onOffClick_phone_intercept")){
            phoneInterceptStatusView.setText(R.string.lock_on);
            phoneInterceptStatusView.setTextColor(getResources().getColor(R.color.setting_list_status_on));
        }else{
            phoneInterceptStatusView.setText(R.string.lock_off);
            phoneInterceptStatusView.setTextColor(getResources().getColor(R.color.setting_list_status_off));
        }

    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
