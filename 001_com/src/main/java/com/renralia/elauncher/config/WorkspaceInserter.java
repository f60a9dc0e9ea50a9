/*
 * The database side that WorkspaceParser calls: each add writes one parsed item and returns a
 * result that is counted when non-negative, and clearFavorites is called after a failed load.
 */
package com.renralia.elauncher.config;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

public interface WorkspaceInserter {
	
	long addAppShortcut (SQLiteDatabase db , ContentValues value, String packageName,
			String className,PackageManager pm,Intent mainintent);
	
	long addWidget(SQLiteDatabase db , ContentValues value,PackageManager pm);
	
	long addContact(SQLiteDatabase db , ContentValues value,PackageManager pm);
	
	boolean clearFavorites(SQLiteDatabase db);
}
