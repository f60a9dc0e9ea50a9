/*
 * Installs the APK files bundled under the assets folder "3apk". installAllApks starts a
 * background thread that calls installApkFiles, which copies each asset to a world-readable temp
 * file with writeTempFile and hands it to installApk. installApk chooses its route from
 * isSystemApp: a non-system app opens the system install screen through a view intent, while a
 * system app calls the hidden PackageManager.installPackage by reflection. The only state is the
 * Context given to the constructor.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class ApkInstaller {
	
	private Context context;

	public ApkInstaller(Context context) {
		this.context = context;
	}

	/**
	 * 启动安装线程
	 */
	public static void installAllApks(Context context) {
		new Thread(new ApkInstallTask(context)).start();
	}

	final void installApkFiles() {
		AssetManager assetManager = context.getAssets();
		final String apkFolder = "3apk";
		try {
			//获取/assets/3apk/ 下的apk列表
			String[] apkFiles = assetManager.list(apkFolder);
			// Any exception while listing, opening, copying or installing leaves the whole loop,
			// so the remaining APKs are not tried.
			for (String apkFile : apkFiles) {
				String apkFilePath = apkFolder + "/" + apkFile;
				InputStream in = assetManager.open(apkFilePath);
				// 创建临时文件
				String tmpApkFilePath = writeTempFile(in, apkFile);
				// The result is only logged, so a false return does not stop the remaining files.
				boolean rs = installApk(tmpApkFilePath);
				Log.d("elauncher", " installApk return :" + rs);
			}

		} catch (Exception ex) {
			Log.d("elauncher", "installAllApk error ", ex);
		}
	}	
	
	private boolean installApk(String apkFilePath) {
		File targetApk = new File(apkFilePath);
		if (!targetApk.exists()) {
			Log.d("elauncher", "install Apk file not exists :" + apkFilePath);
			return false;
		}
		Uri uri = Uri.fromFile(targetApk);
		// For a non-system app, startActivity only opens the installer. True here means the screen
		// was launched, not that the package was installed.
		if (!isSystemApp()) {
			// 第三方应用启动安装的方式
			Intent installIntent = new Intent();
			// NEW_TASK lets startActivity work from a context that is not an Activity.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
			Log.d("elauncher", " install apk  for startActivity" + apkFilePath);

		} else { //for system app				
			final String IPACKAGE_INSTALLOBSERVER_CLASS_NAME = "android.content.pm.IPackageInstallObserver";
			PackageManager pmManager = context.getPackageManager();
			// Parsing the archive first turns away files that cannot be read as a package before
			// installPackage is tried. The info is not used beyond that null check.
			PackageInfo apkInfo = pmManager.getPackageArchiveInfo(
					apkFilePath, PackageManager.GET_ACTIVITIES);			
			if(apkInfo == null){
				Log.d("elauncher", "get package info error :" + apkFilePath );
				return false;
			}			
			try {
				// Looks up installPackage(Uri, IPackageInstallObserver, int) on the runtime
				// PackageManager class. If either the method or the observer class is missing, the
				// exception is logged and false is returned.
				Class<?>[] argTypes = new Class<?>[3];
				argTypes[0] = Uri.class;
				argTypes[1] = Class.forName(IPACKAGE_INSTALLOBSERVER_CLASS_NAME);;
				argTypes[2] = Integer.TYPE;					
				Method method = pmManager.getClass().getMethod("installPackage", argTypes);
				// With a null observer no result comes back, so true only means the call did not
				// throw.
				method.invoke(pmManager,uri, null, 0);					
			} catch (Exception e) {
				Log.d("elauncher", "install package error ", e);
				return false;
			}		
		}
		return true;
		
	}
	
	private boolean isSystemApp() {
		boolean isSysApp = false;
		String currentPackage = context.getApplicationInfo().packageName;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					currentPackage, 0);			
			// Counts both preinstalled system apps and updated system apps. If the package lookup
			// fails, the answer stays false.
			isSysApp = (pi.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM
					| ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;

		} catch (NameNotFoundException ex) {
			Log.d("elauncher", "InstallManager isSystemApp error  ", ex);
		}
		return isSysApp;
	}

	private String writeTempFile(InputStream in, String fileName) {
		String tempFilePath = null;
		try {
			// The asset name becomes the prefix of a generated name ending in ".tmp" in the
			// default temp directory. A name shorter than three characters makes createTempFile
			// throw, and the method returns null.
			File tempFile = File.createTempFile(fileName, null);
			FileOutputStream fos = new FileOutputStream(tempFile);
			byte[] buf = new byte[1024];
			int readLen = 0;
			// Copies in 1 KB chunks until read returns 0 or -1.
			do {
				readLen = in.read(buf);
				if (readLen > 0) {
					fos.write(buf, 0, readLen);
				}
			} while (readLen > 0);
			fos.close();
			in.close();
			// The installer is another app and opens the file through its file Uri.
			tempFile.setReadable(true, false);
			tempFilePath = tempFile.getAbsolutePath();
		} catch (Exception e) {
			Log.d("elauncher", "create temp file error ", e);
		}
		return tempFilePath;
	}

	
}
