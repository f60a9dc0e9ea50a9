package com.renralia.weather.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renralia.weather.utils.Actions;

/**
 * Opens the city database easyweather.db, making the weathercity table when it is missing.
 */
public class CityDbHelper extends SQLiteOpenHelper {

	public CityDbHelper(Context context) {
		super(context, Actions.EXTRA_DB_NAME, null, Actions.EXTRA_DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS weathercity (id INTEGER PRIMARY KEY, city_id TEXT,"
				+ " city_name_cn TEXT, city_name_tw TEXT, city_name_en TEXT, province_name_cn TEXT,"
				+ " province_name_tw TEXT, province_name_en TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
