package com.renralia.elauncher.salf_liuliang.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renralia.elauncher.log.Logger;
import com.renralia.elauncher.salf_liuliang.model.DataHolder;
import com.renralia.haolauncher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Looks up traffic texts for one operator and location in a prepackaged SQLite database.
 */
public class TrafficDatabase {

	private static final String dbName = "nbin_liuliang.db";
	private static final String tableName = "FlueTable";
	private static String[] columns = new String[] { "commonKey", "allKey","usedKey","overKey","surplusKey" };
	private static String whereClause = "yunyingshang=? and numlocation=?";
	
	/**
	 * The bundled raw resource is copied only when no file exists at the database path, so an existing file
	 * is kept as is. Any failure is printed and yields null.
	 */
	private static SQLiteDatabase openDatabase(Context context){
		SQLiteDatabase db = null;
		try {
			// The app's databases folder (data/data/<package>/databases on a device).
			File file = context.getDatabasePath(dbName);
			File dir = file.getParentFile();
			String dbPath = file.getPath();
			if (!dir.exists()) dir.mkdir();
			if (!file.exists()) {
				InputStream is = context.getResources().openRawResource(
						R.raw.liuliang_db);
				FileOutputStream fos = new FileOutputStream(dbPath);
				byte[] buffer = new byte[2 * 1024];
				int len;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
			}

			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}
	
	/**
	 * Returns null when the database cannot be opened or no row matches operators and
	 * phoneLocation.
	 */
	public static DataHolder queryTrafficInfo(Context context, String operators, String phoneLocation){
		DataHolder holder = null;
		SQLiteDatabase db = openDatabase(context);
		if(db!=null){
			Logger.log("db!=null");
			String[] params = {operators, phoneLocation};
			Cursor cursor = db.query(tableName, columns, whereClause, params, null, null, null);
			if(cursor!=null&&cursor.getCount()>0){
				Logger.log("cursor!=null");
				holder = new DataHolder();
				// Each matching row overwrites the holder, so the last row wins.
				while (cursor.moveToNext()) {
					holder.commonKey = cursor.getString(cursor.getColumnIndex("commonKey"));
					holder.allKey = cursor.getString(cursor.getColumnIndex("allKey"));
					holder.usedKey = cursor.getString(cursor.getColumnIndex("usedKey"));
					holder.overKey = cursor.getString(cursor.getColumnIndex("overKey"));
					holder.surplusKey = cursor.getString(cursor.getColumnIndex("surplusKey"));
				}
			}
			if(cursor!=null) cursor.close();
			db.close();
		}
		return holder;
	}
}
