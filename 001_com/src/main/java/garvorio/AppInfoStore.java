/*
 * Reads and writes the ad_app_info table, whose rows hold a package name, result type and result
 * text, through the database from EngineDbHelper. Each method opens its own database handle and
 * catches every exception, printing it only when DEBUG is set. Cursor and handle are closed in
 * closeQuietly, so a failure shows up only as a null, empty or unchanged result. queryScanResults
 * also joins the app_md5 table to return each package's fingerprint together with its scan result.
 */
package garvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class AppInfoStore {

    public static final boolean DEBUG = ResFileUtils.debugEnabled;
    private Context context;
    // 表名
    String tableName = "ad_app_info";
    // 数据库字段
    private String[] columns = new String[] {"pkg", "cs_result_type", "scan_result"};

    public AppInfoStore(Context context) {
        super();
        this.context = context.getApplicationContext();
    }

    /**
     * 从数据库查询扫描结果
     */
    protected AdScanResult queryByPkg(String pkg) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AdScanResult scanResult = null;

        try {
            db = EngineDbHelper.getInstance(context).getReadableDatabase();

            String selection = "pkg=?";
            String[] selectionArgs = new String[] {
                pkg
            };
            cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null);

            if (cursor != null) {
                // If several rows match the package, only the last row of the cursor is used.
                if (cursor.moveToLast()) {
                    scanResult = new AdScanResult();
                    scanResult.packageName = cursor.getString(cursor.getColumnIndex("pkg"));
                    scanResult.resultType = cursor.getInt(cursor.getColumnIndex("cs_result_type"));
                    scanResult.result = cursor.getString(cursor.getColumnIndex("scan_result"));
                }
            }

        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(cursor, db);
        }

        return scanResult;
    }

    protected void deleteByPkg(String pkg) {
        SQLiteDatabase db = null;
        try {
            db = EngineDbHelper.getInstance(context).getWritableDatabase();

            String whereClause = "pkg=?";
            String[] whereArgs = {
                pkg
            };
            db.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(null, db);
        }
    }

    protected void clearAll() {
        SQLiteDatabase db = null;
        try {
            db = EngineDbHelper.getInstance(context).getWritableDatabase();

            // A null where clause deletes every row of the table.
            db.delete(tableName, null, null);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(null, db);
        }
    }

    protected void insertAll(List<AdScanResult> scanResults) {
        SQLiteDatabase db = null;
        try {
            db = EngineDbHelper.getInstance(context).getWritableDatabase();

            // One ContentValues is reused, and all three keys are overwritten for each entry, so
            // no value carries over from the previous one. Each insert is a separate statement, so
            // an exception midway keeps the rows already written and skips the rest.
            ContentValues values = new ContentValues(3);
            for (AdScanResult scanInfo : scanResults) {
                values.put("pkg", scanInfo.packageName);
                values.put("cs_result_type", scanInfo.resultType);
                // Unlike insert, a null result is written here as is.
                values.put("scan_result", scanInfo.result);

                db.insert(tableName, null, values);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(null, db);
        }

    }

    protected void insert(AdScanResult scanResult) {
        SQLiteDatabase db = null;
        try {
            db = EngineDbHelper.getInstance(context).getWritableDatabase();

            ContentValues values = new ContentValues(3);

            values.put("pkg", scanResult.packageName);
            values.put("cs_result_type", scanResult.resultType);

            // A null result is replaced by an empty string on the caller's object as well as in
            // the row.
            if (scanResult.result == null)
                scanResult.result = "";

            values.put("scan_result", scanResult.result);

            db.insert(tableName, null, values);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(null, db);
        }

    }

    /*
     * 查询扫描结果
     */
    protected List<AdScanResult> queryScanResults(List<String> apkPackageNames) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<AdScanResult> scanResults = new ArrayList<AdScanResult>();

        // The SQL reads every app_md5 row; the package filter is applied in Java below.
        String querySql = buildQuerySql();

        try {
            db = EngineDbHelper.getInstance(context).getReadableDatabase();
            cursor = db.rawQuery(querySql, null);

            if (cursor == null) {
                return scanResults;
            }

            int pkgIndex = cursor.getColumnIndex("pkg");
            // Indexes are looked up once, by the column names selected in buildQuerySql.
            int md5Index = cursor.getColumnIndex("apk_md5");
            int sigMd5Index = cursor.getColumnIndex("signature_md5");
            int sigSha1Index = cursor.getColumnIndex("signature_sha1");
            int modifyIndex = cursor.getColumnIndex("apk_modify");
            int typeIndex = cursor.getColumnIndex("cs_result_type");
            int resultIndex = cursor.getColumnIndex("scan_result");

            while (cursor.moveToNext()) {
                String packageName = cursor.getString(pkgIndex);
                // Example: for packageNames [a] and md5 rows for a and b, only a is returned; a
                // package with no app_md5 row is not returned at all, since the join starts from
                // that table.
                if (TextUtils.isEmpty(packageName) || !apkPackageNames.contains(packageName)) {
                    continue;
                }

                AdScanResult scanResult = new AdScanResult();

                ApkMd5Info apkMd5Info = new ApkMd5Info();

                apkMd5Info.packageName = packageName;
                apkMd5Info.apkMd5 = cursor.getString(md5Index);
                apkMd5Info.signatureMd5 = cursor.getString(sigMd5Index);
                apkMd5Info.signatureSha1 = cursor.getString(sigSha1Index);
                apkMd5Info.lastModified = cursor.getLong(modifyIndex);
                // The modified state is reset to the stored timestamp, so a record read from the
                // database starts out unmodified until AppDataCacheManager compares it with the
                // installed package.
                apkMd5Info.resetModified(apkMd5Info.lastModified);

                scanResult.md5Info = apkMd5Info;
                scanResult.packageName = packageName;
                scanResult.resultType = cursor.getInt(typeIndex);
                scanResult.result = cursor.getString(resultIndex);
                scanResults.add(scanResult);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeQuietly(cursor, db);
        }

        return scanResults;

    }

    private String buildQuerySql() {
        StringBuilder querySql = new StringBuilder();
        // Left join from app_md5: packages with an md5 row but no stored result still appear, with
        // null scan_result and cs_result_type.
        querySql.append("select M.").append("apk_md5").append(", M.").append("apk_modify").append(", M.")
                .append("signature_md5").append(", M.").append("signature_sha1").append(", M.").append("pkg").append(", R.")
                .append("scan_result").append(", R.").append("cs_result_type").append(" from ").append("app_md5").append(" M ")
                .append("left join ").append("ad_app_info").append(" R ").append("on M.").append("pkg").append("=R.")
                .append("pkg").append(";");
        return querySql.toString();
    }

    /**
     * The handle is closed after each call, so every method starts from a fresh
     * getReadableDatabase or getWritableDatabase.
     */
    protected void closeQuietly(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

}
