/*
 * Reads the iconname table of extra.db under a fixed data path and turns its rows into maps from a
 * source key to a target string. Each loader opens the database, queries it, walks the cursor, and
 * closes the cursor and database in finally, so no connection is kept between calls. Depending on
 * the row, a key is the source alone, the activity alone, or the source plus "." plus the
 * activity. Errors are swallowed, and the caller gets whatever the map held so far, possibly
 * nothing.
 */
package com.renralia.elauncher.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;

public class IconNameDao {
	
	public static final String CONTACTS_PACKAGE = "com.android.contacts2";
	public static final String MMS_PACKAGE = "com.android.mms";
	
	private static final String DB_DIR = "/data/data/com.renralia.haolauncher/databases";
	private static final String DB_NAME = "extra.db";
	
	private static final String COLUMN_SOURCE = "source";
	private static final String COLUMN_TARGET = "target";
	private static final String COLUMN_ACTIVITY = "activity";
	
	
	private static SQLiteDatabase openDatabase() {
		String path = DB_DIR + File.separator + DB_NAME;
		// openOrCreateDatabase creates an empty database when the file is missing. The query then
		// fails for lack of the table, and the loader returns an empty map.
		return SQLiteDatabase.openOrCreateDatabase(path, null);
	}
	
	public static HashMap<String, String> loadIconNames(boolean isTiSheng) {
		SQLiteDatabase db = null;	
		Cursor cur = null;
		HashMap<String, String> map = new HashMap<String, String>();
		try{
			db = openDatabase();
			// With isTiSheng set, only rows whose system column is 'hll' are read.
			if(isTiSheng){
				cur = db.rawQuery("select * from iconname where system = 'hll'", null);
			}else{
				cur = db.rawQuery("select * from iconname", null);
			}
			if (cur.getCount() > 0 && cur.moveToFirst()) {
				
				int sourceIndex = cur.getColumnIndexOrThrow(COLUMN_SOURCE);
				int targetIndex = cur.getColumnIndexOrThrow(COLUMN_TARGET);
				int activityIndex = cur.getColumnIndexOrThrow(COLUMN_ACTIVITY);				
				do {
					//不强制转成大写   保持原数据的格式
					String source =  cur.getString(sourceIndex);
					String target =  cur.getString(targetIndex);
					String activity =  cur.getString(activityIndex);
					// The first matching rule wins. A source of "empty" keys the row by its
					// activity alone. A non-empty activity keys it as source.activity, so source
					// "com.a" and activity "Main" give "com.a.Main". Otherwise the source alone is
					// the key. Rows with a null source or target are skipped, and a later row with
					// the same key overwrites the earlier one.
					if(activity != null && source != null && target != null && "empty".equals(source.trim())){
						map.put(activity.trim(), target.trim());
					}else if(activity != null && source != null && target != null && (!"".equals(activity))){
						String key = source.trim() + "." + activity.trim();
						map.put(key, target.trim());
					}else if(source != null && target != null){
						map.put(source.trim(), target.trim());
					}
				} while (cur.moveToNext());
			}
		}catch(Exception ex){
			//do nothing 
		}finally{
			if(cur != null) {
				cur.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return map;
	}
	
	public static HashMap<String, String> loadDefaultIconNames(){
		SQLiteDatabase db = null;	
		Cursor cur = null;
		HashMap<String, String> map = new HashMap<String, String>();
		try{
			db = openDatabase();
			// Only rows whose target is the MMS or the contacts package are loaded.
			cur = db.rawQuery("select * from iconname where " + COLUMN_TARGET + " = '" 
					+ MMS_PACKAGE + "' or " + COLUMN_TARGET + " = '" + CONTACTS_PACKAGE + "'", null);
			if (cur.getCount() > 0 && cur.moveToFirst()) {
				int sourceIndex = cur.getColumnIndexOrThrow(COLUMN_SOURCE);
				int targetIndex = cur.getColumnIndexOrThrow(COLUMN_TARGET);
				int activityIndex = cur.getColumnIndexOrThrow(COLUMN_ACTIVITY);			
				do {
					String string = cur.getString(activityIndex);
					if(string != null && !"".equals(string)){
						// A null source or target throws NullPointerException here. That ends the
						// loop early, and the entries added so far are returned.
						map.put(cur.getString(sourceIndex).trim()+"."+string.trim(), cur.getString(targetIndex).trim());
					}else{
						map.put(cur.getString(sourceIndex).trim(), cur.getString(targetIndex));
					}
				} while (cur.moveToNext());
			}
		}catch(Exception ex){
			//do nothing
		}finally{
			if(cur != null) {
				cur.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		return map;
	}
	
	
}
