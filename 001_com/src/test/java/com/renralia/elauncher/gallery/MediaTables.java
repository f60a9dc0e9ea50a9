package com.renralia.elauncher.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Test data: a MediaStore with one table per media kind, so an images query does not also
 * return the videos (Robolectric's FakeMediaProvider keeps all kinds in one table).
 */
public class MediaTables extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                    + " datetaken INTEGER)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static String where(Uri uri, String selection) {
        String id = uri.getPathSegments().size() > 3 ? "_id=" + ContentUris.parseId(uri) : null;
        return id == null ? selection : selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(db, projection, where(uri, selection), args, null, null, sort,
                uri.getQueryParameter("limit"));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
