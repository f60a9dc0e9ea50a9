package com.daltedex.smartdialer.model.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerCacheUtil;

/**
 * Read access to the caller-ID cache (columns number, name, classify, logo_name, timestamp, ...).
 */
public class CallerIdDetailProvider extends ContentProvider {
    public static final String AUTHORITY = "com.daltedex.smartdialer.callerid";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + CallerCacheUtil.TABLE);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = CallerCacheUtil.getDatabase();
        return db == null ? null : db.query(CallerCacheUtil.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
