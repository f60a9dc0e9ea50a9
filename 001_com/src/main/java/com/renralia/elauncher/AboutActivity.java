/*
 * About screen that shows the number stored under hll_num, the app version and an update-check
 * button. It offers optional sharing through a helper class looked up by reflection at runtime.
 * onCreate resolves that class and its init, share and onactivityResult methods, and picks the
 * layout with a share button whenever the class itself was found. The UpdateManager created there
 * is configured with a code, an id and an APK file name, and reports back through the
 * UpdateListener callbacks. It installs the file after a successful download and has its download
 * receiver released in onDestroy.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.renralia.elauncher.upgrade.UpdateManager;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.haolauncher.R;

import java.lang.reflect.Method;

/**
 * 关于页面
 */
public class AboutActivity extends Activity implements
        UpdateManager.UpdateListener {
    

    /** 软件更新ID */
    public static final String UPDATE_APP_ID = "2222";
    
    public static final int SHARE_FLAG = 2;
    
    /** 动态加载的class */
    public static final String YOUMENG_HELP_CLASS = "com.renralia.elauncher.YoumengHelp";
    

    /** 更新管理器 */
    UpdateManager updateManager;
    /** youmeng分享类的class */
    Class helperClass = null;
    /** 分享的方法 */
    Method shareMethod = null;
    /** onactivityResult方法 */
    private Method resultMethod = null;
    
    /********* 页面控件 **************/
    /** 连落号控件 */
    private TextView lianluoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // All three method lookups come before init is invoked, so a missing method makes the
            // exception skip init. helperClass still stays set once forName has succeeded.
            helperClass = Class.forName(YOUMENG_HELP_CLASS);
            Method initMethod = helperClass.getMethod("init", Activity.class);
            shareMethod = helperClass.getMethod("share");
            resultMethod=helperClass.getMethod("onactivityResult", int.class,int.class,Intent.class);
            initMethod.invoke(helperClass, this);
        } catch (Exception e) {
            Log.d("jia", "YoumengHelp Class error:" + e);
            e.printStackTrace();
        }
        if (helperClass != null) {
            setContentView(R.layout.activity_about_share);
        } else {
            setContentView(R.layout.activity_about);
        }
        
        lianluoText = (TextView)findViewById(R.id.text_lianluohao);
        // 设置连落号的文字
        SharedPreferences prefer = getSharedPreferences("bind_device_sucess", Activity.MODE_PRIVATE);
        // When no value is stored under hll_num, the label is hidden; the formatted text is
        // applied only when a value exists.
        String lianluohao = prefer.getString("hll_num", null);
        String aboutLianluo = String.format(getString(R.string.about_lianluo), lianluohao);
        if(lianluohao != null){
            if(lianluoText != null) lianluoText.setText(aboutLianluo);
        }else{
            if(lianluoText != null) lianluoText.setVisibility(View.GONE);
        }
        
        updateManager = new UpdateManager(this);
        updateManager.setUpdateListener(this);
        
        // 设置软件更新
        updateManager.setSoftwareCode(UPDATE_APP_ID);
        updateManager.setSoftwareId(2);
        updateManager.setFileName("ELauncher.apk");
        
        // Read from the manifest meta-data, defaulting to false when the entry is absent, and
        // passed on to the button listener.
        boolean autoUpdate = LauncherUtilities.getMetaDataBoolean(AboutActivity.this,
                "updateEnable", false);
        if (findViewById(R.id.btn_action) != null)
            findViewById(R.id.btn_action).setOnClickListener(new UpdateCheckListener(this, autoUpdate));
        //设置版本号
        if(findViewById(R.id.text_two)!=null){
        	String two = getResources().getString(R.string.about_two);  	 
        	((TextView) findViewById(R.id.text_two)).setText(
        			String.format(two, getString(R.string.version_name)));
        }
        //连接分享控件
        if (findViewById(R.id.btn_share )!= null)
            findViewById(R.id.btn_share).setOnClickListener(new ReflectInvokeClickListener(this));

    }

    


   

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Results are forwarded only when the helper's method was resolved; invocation errors are
    	// printed and otherwise ignored.
    	if(resultMethod!=null){
			try {
				resultMethod.invoke(helperClass, requestCode,resultCode,data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    

    @Override
    protected void onDestroy() {
        Log.i("update", "onDestroy");
        // Releases the receiver held by updateManager, which onCreate set up, before the activity
        // is torn down.
        updateManager.releaseDownloadReceiver();
        super.onDestroy();
    }

    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public void onUpdateChecked(UpdateManager.VersionContent content) {
    }

    @Override
    public void onDownloadStateChanged(Boolean isSuccess,
            CharSequence errorMsg) {
        // On success, installs the file named in onCreate (ELauncher.apk) from the manager's
        // download path; failures are ignored here.
        if (isSuccess) {
            updateManager.installApk(updateManager.getDownloadPath(),
                    updateManager.getFileName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired across onResume and onPause.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    
}
