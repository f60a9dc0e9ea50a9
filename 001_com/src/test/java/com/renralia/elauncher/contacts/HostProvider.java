package com.renralia.elauncher.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * The device's contacts and call-log providers for the tests (Robolectric has none): the tables
 * and columns that ContactsContract and CallLog name, in an in-memory database.
 */
public class HostProvider extends ContentProvider {
	private SQLiteDatabase db;

	/** Registers one for "com.android.contacts" and one for "call_log". */
	public static void install() {
		Robolectric.buildContentProvider(HostProvider.class).create("com.android.contacts");
		Robolectric.buildContentProvider(HostProvider.class).create("call_log");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT, data15 BLOB)");
		db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
				+ " d.raw_contact_id AS contact_id, d.data1 AS data1, d.data1 AS number, n.data1 AS display_name,"
				+ " n.data1 AS sort_key, NULL AS lookup, NULL AS phonetic_name, NULL AS photo_id,"
				+ " r.account_type AS account_type, r.account_name AS account_name"
				+ " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id LEFT JOIN data n"
				+ " ON n.raw_contact_id = d.raw_contact_id AND n.mimetype = 'vnd.android.cursor.item/name'"
				+ " WHERE d.mimetype = 'vnd.android.cursor.item/phone_v2'");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER,"
				+ " duration INTEGER, type INTEGER, new INTEGER, name TEXT)");
		return true;
	}

	private static String table(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("data") && path.size() > 1) {
			return "phones";
		}
		return path.get(0).equals("phone_lookup") ? "phones" : path.get(0);
	}

	/** The row id that ends a path such as data/phones/7, or null. */
	private static String rowId(Uri uri) {
		String last = uri.getLastPathSegment();
		return last.matches("\\d+") ? last : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if (uri.getPathSegments().get(0).equals("phone_lookup")) {
			selection = "data1 = ?";
			args = new String[] { uri.getLastPathSegment() };
		}
		return db.query(table(uri), projection, selection, args, null, null, sort);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), "_id", values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		int n = db.update(table(uri).equals("phones") ? "data" : table(uri), values, selection, args);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		String table = table(uri);
		String id = rowId(uri);
		int n;
		if (table.equals("raw_contacts") && id != null) {
			db.delete("data", "raw_contact_id = ?", new String[] { id });
			n = db.delete(table, "_id = ?", new String[] { id });
		} else if (id != null) {
			n = db.delete(table.equals("phones") ? "data" : table, "_id = ?", new String[] { id });
		} else {
			n = db.delete(table, selection, args);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
