package com.renralia.weather.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.renralia.weather.provider.WeatherContract.CurrentWeatherColumns;

/**
 * Keeps the current city's weather row (table current_weatherinfo) that CityRow writes and the
 * desktop clock widget reads. A URI ending in a row id addresses that row; the query parameter
 * notify=false keeps observers from being told.
 */
public class WeatherProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new WeatherDbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return (rowId(uri) == null ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/")
				+ CurrentWeatherColumns.TABLE_NAME;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = helper.getReadableDatabase().query(CurrentWeatherColumns.TABLE_NAME,
				projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), CurrentWeatherColumns.CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(CurrentWeatherColumns.TABLE_NAME, null, values);
		if (id < 0) {
			return null;
		}
		notifyChange(uri);
		return Uri.withAppendedPath(CurrentWeatherColumns.CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(CurrentWeatherColumns.TABLE_NAME, values,
				where(uri, selection), args(uri, selectionArgs));
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(CurrentWeatherColumns.TABLE_NAME,
				where(uri, selection), args(uri, selectionArgs));
		notifyChange(uri);
		return count;
	}

	private void notifyChange(Uri uri) {
		if (!"false".equals(uri.getQueryParameter("notify"))) {
			getContext().getContentResolver().notifyChange(CurrentWeatherColumns.CONTENT_URI, null);
		}
	}

	private static String rowId(Uri uri) {
		return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
	}

	private static String where(Uri uri, String selection) {
		if (rowId(uri) == null) {
			return selection;
		}
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		String id = rowId(uri);
		if (id == null) {
			return selectionArgs;
		}
		int extra = selectionArgs == null ? 0 : selectionArgs.length;
		String[] result = new String[extra + 1];
		result[0] = id;
		if (extra > 0) {
			System.arraycopy(selectionArgs, 0, result, 1, extra);
		}
		return result;
	}

	private static class WeatherDbHelper extends SQLiteOpenHelper {
		WeatherDbHelper(Context context) {
			super(context, "weather.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + CurrentWeatherColumns.TABLE_NAME
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sCityName TEXT, iTemperature INTEGER,"
					+ " sUpdatetime INTEGER, iTMax INTEGER, iTMin INTEGER, sWeather TEXT, iWid TEXT,"
					+ " iAnotherWid TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
