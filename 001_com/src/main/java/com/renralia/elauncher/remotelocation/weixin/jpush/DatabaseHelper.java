package com.renralia.elauncher.remotelocation.weixin.jpush;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The queue of pushed cloud-album images still to download: one row per image.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE = "records";

    public DatabaseHelper(Context context) {
        super(context, "weixin_records.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, urlid TEXT, nickname TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
