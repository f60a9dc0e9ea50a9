/*
 * Adapts the generic update manager to the city database file easyweather.db, whose version is the
 * SQLite user version stored in that file. The constructor points downloads at a folder under the
 * public Downloads directory. A package counts as already downloaded unless its version is newer
 * than the local one. hasNewDbVersion is static and compares the version stored in the "db"
 * preferences against the same local version, so callers can check without an instance.
 */
package com.renralia.weather.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.renralia.appdownload.c.AppUtils;
import com.renralia.elauncher.upgrade.UpdateManager;

import java.io.File;

public class DbUpdateManager extends UpdateManager {
	public final static String dbVersionCode = "222202";
	public final static int maxRetries = 8;
	
	
	public DbUpdateManager(Context ctx){
		// Uses "db" as the action string.
		this(ctx, "db");
	}
	
	public DbUpdateManager(Context ctx, String actionStr){
		super(ctx, actionStr);
		setDownloadPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/com/renralia/haolauncher/db/").getPath());
	}
	@Override
	protected boolean isDownloaded(VersionContent newContent)
	{
		// Numeric versions are compared as numbers; other strings fall back to lexicographic order.
		Log.i("update", "db isDownloaded:" + newContent.version + " local:" + getCurrentVersion(context) + " compare:" +
		         (AppUtils.compareVersionNames(newContent.version, getCurrentVersion(context)) > 0));
		
		// Example: new "30" against local "20" compares above 0, so this returns false and a
		// download is still needed. An equal or older version returns true.
		if (AppUtils.compareVersionNames(newContent.version, getCurrentVersion(context)) > 0)
			return false;
		else
			return true;
	}
	
	@Override
	public String getUpdateTitle(VersionContent nvc) {
		// The same fixed title is returned whatever nvc holds.
		return "城市数据库更新";
	}
	
	@Override
	public String getUpdateMessage(VersionContent nvc) {
		return super.getUpdateMessage(nvc);
	}
		
	@Override
	public String getCurrentVersion(Context ctx)
	{
	    // Reports "20" when the file does not exist yet. Otherwise it reports the file's user
	    // version as text. The existence check keeps openOrCreateDatabase from creating the file,
	    // and the handle is closed in finally.
	    String dbFile = ctx.getDatabasePath("easyweather.db").getPath();
	    if (!(new File(dbFile)).exists())
	        return "20";
	    else
	    {
	        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	        try {
	            int version = db.getVersion();
	            return version + "";
	        } finally {
	            db.close();
	        }
	    }
	}
	/**
	 * True only when the stored "newversion" compares greater than the local database version,
	 * numerically when both are numbers. A missing preference gives "0", a missing file gives 0, and any exception
	 * gives false.
	 */
	public static boolean hasNewDbVersion(Context context) {
		try {
			SharedPreferences preferences = context.getSharedPreferences(
						"db", Context.MODE_PRIVATE);
			
			String version = preferences.getString("newversion", "0");
			
		    String dbFile = context.getDatabasePath("easyweather.db").getPath();
		    int db_version;
		    if (new File(dbFile).exists()) {
		        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		        try {
		            db_version = db.getVersion();
		        } finally {
		            db.close();
		        }
		    } else {
		        // getCurrentVersion reports 20 for a missing file, but this path compares against
		        // 0, so any stored version above 0 counts as new here.
		        db_version = 0;
		    }

			Log.i("update" , "hasDBNewVersion new_version:" + version + " local:" + db_version);
			return AppUtils.compareVersionNames(version, db_version + "") > 0;
		} catch (Exception e) {
			Log.e("update" ,"just new version:"+ e.toString());
		}
		return false;
	}
}
