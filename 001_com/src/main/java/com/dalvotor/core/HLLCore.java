/*
 * Checks that a required set of apps is present on the device and ends the current process if any
 * is missing. It also has a static helper that announces this app's package and launcher activity
 * to a service. The singleton keeps the application context and loads HllConfig from the APK's
 * source path. DalvoTorCheckApplications takes the required package names from HllConfig. When
 * that list is empty, it first runs readApkFile and then readApkPackageName, in that order,
 * because the second reads the list the first fills. HLLCheckApplications runs the check and kills
 * the process on failure.
 */
package com.dalvotor.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.android.hcore.stat.HllConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class HLLCore {
	
	/**
	 * APK file names read from the asset file, each with ".apk" appended; cleared and rebuilt on
	 * each fallback read.
	 */
	private ArrayList apkFileList = new ArrayList();
	/**
	 * Package names the check requires; reassigned to the HllConfig list at the start of every
	 * check.
	 */
	private ArrayList apkPackageNameList = new ArrayList();

	private Context mContext;
	
    private static volatile HLLCore sHLLApi;

    private HLLCore(Context context) {
        mContext = context.getApplicationContext();       

        HllConfig.loadConfig(mContext.getApplicationInfo().sourceDir);
    }
    
    public static void HLLStatSelf(Context context)
    {
    	
	    // The action string and the "package" and "activity" extras are what the receiving service
	    // sees.
	    Intent intent = new Intent("android.intent.action.app.activation.L.SH");
	    // Report our package name and launch activity
	    intent.putExtra("package", context.getApplicationContext().getApplicationInfo().packageName);
        String strClassName=context.getApplicationContext().getApplicationInfo().className;
        // Requires the package to have a launcher activity: getLaunchIntentForPackage returns null
        // otherwise, and this line then throws.
        intent.putExtra("activity",context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getApplicationInfo().packageName).getComponent().getClassName() );        
            
        context.startService(intent);         
    	   
    }

    /**
     * Double-checked locking on a volatile field, so only the first caller's context is used and
     * later contexts are ignored.
     */
    public static HLLCore getInstance(Context context) {
        if (sHLLApi == null) {
            synchronized (HLLCore.class) {
                if (sHLLApi == null) {
                	sHLLApi = new HLLCore(context);
                    
                }
            }
        }
        return sHLLApi;
    }

    private boolean isExistPackages(String strPackagesName,List installedPackages)
    {
    	boolean bExist=false;
    	for(int i=0;i<installedPackages.size();i++)
    	{
    		PackageInfo pi1 = (PackageInfo) installedPackages.get(i);
    		if(strPackagesName.equals(pi1.packageName))
    		{
    			bExist=true;
    			break;
    		}
    	}
    	return bExist;
    }
    
	/**
	 * Each non-blank line is trimmed and gets ".apk", so "  Foo " becomes "Foo.apk". A missing
	 * asset or a read error is swallowed, leaving the list empty or partly filled.
	 */
	private void readApkFile(){//从assets目录中读取配置文件
		apkFileList.clear();
		BufferedReader bufReader = null;
		try{
			Context otherAppCtx = mContext.getApplicationContext();
			Resources res = otherAppCtx.getResources();
			InputStreamReader inputStreamReader = new InputStreamReader(res.getAssets().open("staapp-g.config"));
			bufReader = new BufferedReader(inputStreamReader);
			String line = bufReader.readLine();
			while(line != null){              
				 String apkFileName = line.trim();
				 if(apkFileName.length() > 0)
					 apkFileList.add(apkFileName + ".apk");
				 line = bufReader.readLine();
			}
		}catch(FileNotFoundException ex){

		}catch(IOException ex){

		}finally{
			if(bufReader != null){
				try{
					bufReader.close();
				}catch(IOException ex){
				}
			}
		}
	}

	/**
	 * Parses each listed archive for its package name; archives that cannot be parsed are skipped,
	 * so this list can be shorter than apkFileList.
	 */
	private void readApkPackageName(){
		String packageName;
		apkPackageNameList.clear();
		for(int i = 0 ; i < apkFileList.size(); i++)
		{			
		   final PackageManager pm = mContext.getApplicationContext().getPackageManager();   
		   PackageInfo pi2 = pm.getPackageArchiveInfo("system/app/"+(String)apkFileList.get(i),PackageManager.GET_ACTIVITIES);
		   if(pi2 != null)
		   {
			   packageName = pi2.applicationInfo.packageName;
			   apkPackageNameList.add(packageName);
		   }
		} 
	}
    
    /**
     * Always returns true. On failure the process is killed first, so the log lines after
     * killProcess may never run. The save argument is not passed on; mode 0 is always used.
     */
    public boolean HLLCheckApplications(int save,String strPhoneNum)
    {
        if(!DalvoTorCheckApplications(0,strPhoneNum) )
        {
	        android.os.Process.killProcess(android.os.Process.myPid());
            Log.e("ddddddd", "******************PRAA!!!********************");
            Log.e("ddddddd", "PRAA : not exist");
        }
        return true;
    }
    
    /**
     * Returns true only for save 0 when every required entry is present; any other save value
     * returns false.
     */
    public boolean DalvoTorCheckApplications(int save,String strPhoneNum)
    {
    	apkPackageNameList = HllConfig.getGlobalConfigList();
    	
    	if(apkPackageNameList.size()==0)
    	{
    	}
    		
        List<PackageInfo> installedPackages;
        // Taken before the fallback, so size stays 0 in fallback mode even after
        // readApkPackageName fills the list.
        int size = apkPackageNameList.size();
        // Without a configured list, fall back to the bundled config file
        if(size == 0)
        {            
            readApkFile();
            readApkPackageName();
        }
        switch(save)
        {
        case 0:
            // The file-existence check on /system/app runs only in fallback mode; any missing file
            // or exception fails the whole check.
            if(size == 0)
            {
	            for(int i=0;i<apkFileList.size();i++) 	        
	            {	        	
	               try {        	   
	                   File apkFile = new File("/system/app/"+(String)apkFileList.get(i));
	                   if(!apkFile.exists())
	                   {
	            	       Log.e("ddddddd", "******************PRAA!!!********************");
	            	       Log.e("ddddddd", "PRAA1 : " + (String)apkFileList.get(i));
	                       return false;
	                   }
	               }catch (Exception e) {
	            	   Log.e("ddddddd", "******************PRAA!!!********************");
	                   return false;
	               }
	            }
            }
        
        	Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
            homeIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            installedPackages = mContext.getApplicationContext().getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
            
            // With an empty list, for example when the asset is absent, this loop checks nothing
            // and the method returns true.
            for(int i=0;i<apkPackageNameList.size();i++)
            {
                if(!isExistPackages((String)apkPackageNameList.get(i),installedPackages)) {
                    Log.e("ddddddd", "PRAA!!!");
                    Log.e("ddddddd", "PRAA2 : " + (String)apkPackageNameList.get(i));
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
