package com.renralia.elauncher.provider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.elauncher.config.WorkspaceInserter;
import com.renralia.elauncher.config.WorkspaceParser;
import com.renralia.haolauncher.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher database: desktop and hotseat items and unread counts. On first creation it is
 * filled from the default workspace file (the one saved by WorkspaceExporter when present, else
 * the shipped one).
 */
public class LauncherProvider extends ContentProvider implements WorkspaceInserter {
    private static final String TAG = "LauncherProvider";
    private static final String DATABASE_NAME = "launcher.db";
    private static final int DATABASE_VERSION = 1;
    static final String PARAMETER_NOTIFY = "notify";

    private DatabaseHelper openHelper;
    private long maxId = -1;

    @Override
    public boolean onCreate() {
        openHelper = new DatabaseHelper(getContext());
        return true;
    }

    /** A new row id, one above the highest given so far. */
    public long generateNewId() {
        return generateNewId(openHelper.getWritableDatabase());
    }

    private static long queryMaxId(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT MAX(_id) FROM " + LauncherSettings.Items.TABLE_NAME, null);
        long id = 0;
        try {
            if (c.moveToNext() && !c.isNull(0)) {
                id = c.getLong(0);
            }
        } finally {
            c.close();
        }
        return id;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The table named by the first path segment, and the row id when a second one is given. */
    private static String[] tableAndWhere(Uri uri, String where) {
        String table = uri.getPathSegments().get(0);
        if (!LauncherSettings.Items.TABLE_NAME.equals(table)
                && !LauncherSettings.UnreadCounts.TABLE_NAME.equals(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (uri.getPathSegments().size() > 1) {
            String idWhere = "_id=" + ContentUris.parseId(uri);
            where = TextUtils.isEmpty(where) ? idWhere : idWhere + " AND (" + where + ")";
        }
        return new String[] { table, where };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] args = tableAndWhere(uri, selection);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(args[0]);
        Cursor result = qb.query(openHelper.getWritableDatabase(), projection, args[1], selectionArgs,
                null, null, sortOrder);
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableAndWhere(uri, null)[0];
        long rowId = openHelper.getWritableDatabase().insert(table, null, values);
        if (rowId < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(Uri.parse("content://" + LauncherSettings.AUTHORITY
                + "/" + table), rowId);
        notifyIfAsked(uri);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] args = tableAndWhere(uri, selection);
        int count = openHelper.getWritableDatabase().delete(args[0], args[1], selectionArgs);
        if (count > 0) {
            notifyIfAsked(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] args = tableAndWhere(uri, selection);
        int count = openHelper.getWritableDatabase().update(args[0], values, args[1], selectionArgs);
        if (count > 0) {
            notifyIfAsked(uri);
        }
        return count;
    }

    private void notifyIfAsked(Uri uri) {
        String notify = uri.getQueryParameter(PARAMETER_NOTIFY);
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** Fills a new database from the default workspace file; returns the number of items added. */
    int loadDefaultWorkspace(SQLiteDatabase db) {
        InputStream in = null;
        try {
            in = ConfigLoader.checkSaveFile() ? new FileInputStream(ConfigLoader.getSaveFile())
                    : getContext().getResources().openRawResource(R.raw.default_workspace);
            return new WorkspaceParser().loadWorkspace(in, db, getContext(), this);
        } catch (IOException e) {
            Log.w(TAG, "no default workspace", e);
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private long insertItem(SQLiteDatabase db, ContentValues values) {
        long id = generateNewId(db);
        values.put("_id", id);
        return db.insert(LauncherSettings.Items.TABLE_NAME, null, values) < 0 ? -1 : id;
    }

    private synchronized long generateNewId(SQLiteDatabase db) {
        if (maxId < 0) {
            maxId = queryMaxId(db);
        }
        maxId += 1;
        return maxId;
    }

    @Override
    public long addAppShortcut(SQLiteDatabase db, ContentValues values, String packageName,
            String className, PackageManager pm, Intent mainIntent) {
        ComponentName cn = new ComponentName(packageName, className);
        ActivityInfo info;
        try {
            info = pm.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Unable to add favorite: " + packageName + "/" + className);
            return -1;
        }
        mainIntent.setComponent(cn);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        values.put("intent", mainIntent.toUri(0));
        values.put("title", info.loadLabel(pm).toString());
        values.put("itemType", 0);
        values.put("spanX", 1);
        values.put("spanY", 1);
        return insertItem(db, values);
    }

    @Override
    public long addWidget(SQLiteDatabase db, ContentValues values, PackageManager pm) {
        return insertItem(db, values);
    }

    @Override
    public long addContact(SQLiteDatabase db, ContentValues values, PackageManager pm) {
        return insertItem(db, values);
    }

    @Override
    public boolean clearFavorites(SQLiteDatabase db) {
        db.delete(LauncherSettings.Items.TABLE_NAME, null, null);
        return true;
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            maxId = 0;
            db.execSQL("CREATE TABLE " + LauncherSettings.Items.TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY, title TEXT, intent TEXT, container INTEGER,"
                    + " screen INTEGER, cellX INTEGER, cellY INTEGER, spanX INTEGER DEFAULT 1,"
                    + " spanY INTEGER DEFAULT 1, itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1,"
                    + " iconType INTEGER, iconPackage TEXT, iconResource TEXT, icon BLOB, uri TEXT,"
                    + " displayMode INTEGER, appsort INTEGER, appstyle INTEGER)");
            db.execSQL("CREATE TABLE " + LauncherSettings.UnreadCounts.TABLE_NAME + " ("
                    + "_id INTEGER PRIMARY KEY, classname TEXT, packagename TEXT,"
                    + " unreadcount INTEGER NOT NULL DEFAULT 0)");
            loadDefaultWorkspace(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
