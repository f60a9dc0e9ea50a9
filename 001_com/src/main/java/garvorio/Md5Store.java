package garvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The app_md5 table of {@link EngineDbHelper}: one hash record per package. */
public class Md5Store {
    private final Context context;

    public Md5Store(Context context) {
        this.context = context;
    }

    public ApkMd5Info query(String packageName) {
        SQLiteDatabase db = EngineDbHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.query("app_md5", new String[]{"apk_md5", "apk_modify", "signature_md5", "signature_sha1"},
                "pkg=?", new String[]{packageName}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ApkMd5Info info = new ApkMd5Info();
            info.packageName = packageName;
            info.apkMd5 = c.getString(0);
            info.signatureMd5 = c.getString(2);
            info.signatureSha1 = c.getString(3);
            info.sign = info.signatureSha1;
            info.resetModified(c.getLong(1));
            return info;
        } finally {
            c.close();
        }
    }

    public boolean save(ApkMd5Info info) {
        ContentValues values = new ContentValues();
        values.put("pkg", info.packageName);
        values.put("apk_md5", info.apkMd5);
        values.put("apk_modify", info.lastModified);
        values.put("signature_md5", info.signatureMd5);
        values.put("signature_sha1", info.signatureSha1);
        return EngineDbHelper.getInstance(context).getWritableDatabase()
                .insertWithOnConflict("app_md5", null, values, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    public void delete(String packageName) {
        EngineDbHelper.getInstance(context).getWritableDatabase().delete("app_md5", "pkg=?", new String[]{packageName});
    }
}
