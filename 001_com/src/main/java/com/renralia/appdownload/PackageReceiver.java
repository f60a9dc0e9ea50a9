/*
 * Handles package-added broadcasts: it takes the package name from the intent's data URI and
 * queries the download provider for rows whose packagename matches. For each matching row it sends
 * an install report, with that row's appid and sort value, through the VirtualCellManager
 * singleton. Installed packages that have no download row produce no report.
 */
package com.renralia.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.renralia.appdownload.provider.AppDownloadContract;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.virtual.VirtualCellManager;

/**
 * Reports installs for packages that have download records, driven by package added
 * broadcasts.
 */
public class PackageReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
		// A broadcast that carries no action is ignored.
		if(action != null){
			// Only added is handled; changed broadcasts do not send install reports.
			if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
                Uri uri = intent.getData();
                // For package broadcasts the data URI has the form package:<name>, so the
                // scheme-specific part is the bare package name.
                String packageName = uri.getSchemeSpecificPart();
                  Log.e("dev","add packageName=" + packageName);
                updateDownloadRecords(context, packageName);
			}
		}
    }
    
    private void updateDownloadRecords(Context context, String packageName) {
        // The package name is bound as a selection argument, and each matching row is reported, so
        // a package that was downloaded through several records yields several reports.
        Cursor cursor = context.getContentResolver().query(AppDownloadContract.VirtualAppColumns.CONTENT_URI_NOTIFY, null, "packagename=? ", new String[]{
                packageName
        }, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Column indexes are looked up once before the loop; getColumnIndex returns -1 for a
            // column the cursor lacks.
            int appidIndex = cursor.getColumnIndex("appid");
            int downloadTimeIndex = cursor.getColumnIndex(VirtualAppColumns.DOWNLOAD_TIME);
            int sortIndex = cursor.getColumnIndex("sort");
            if (cursor.moveToFirst()) {
                do {
                    String appid = cursor.getString(appidIndex);
                    long downloadTime = cursor.getLong(downloadTimeIndex);
                    //发送应用安装统计
                    int sort = cursor.getInt(sortIndex);
                    VirtualCellManager.getInstance(context).sendInstallReport(appid, sort);
                } while (cursor.moveToNext());
            }
        }
        
        // The close sits outside the count check, so an empty cursor is released as well.
        if(cursor != null){
            cursor.close();
        }
    }
}
