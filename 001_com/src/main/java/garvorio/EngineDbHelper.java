package garvorio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The ad scan's cache: results per package (ad_app_info) and APK hashes (app_md5). */
public class EngineDbHelper extends SQLiteOpenHelper {
    private static EngineDbHelper instance;

    private EngineDbHelper(Context context) {
        super(context, "ye_engine.db", null, 1);
    }

    public static synchronized EngineDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EngineDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ad_app_info (pkg TEXT PRIMARY KEY, cs_result_type INTEGER, scan_result TEXT, apk_modify INTEGER)");
        db.execSQL("CREATE TABLE app_md5 (pkg TEXT PRIMARY KEY, apk_md5 TEXT, apk_modify INTEGER, signature_md5 TEXT, signature_sha1 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
