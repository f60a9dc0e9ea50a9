/*
 * Keeps the single stored current-weather row in step with the chosen city through the content
 * provider. loadCurrent reads the first row's _id and city name. saveWeather then updates that
 * row, or inserts one and records the new id back into the same CityRow. clearCity deletes the
 * rows and resets the object. An id of -1 means no stored row, so loading before saving lets
 * repeated saves update rather than insert.
 */
package com.renralia.weather.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renralia.weather.provider.WeatherContract.CurrentWeatherColumns;
import com.renralia.weather.utils.Actions;

public class CityRow {
	public long id = -1;
	public String cityName = null;

	/**
	 * Any failure, including a null cursor, leaves id -1 and a null name.
	 */
	public static CityRow loadCurrent(Context ctx) {
		CityRow currentValue = new CityRow();

		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(
					CurrentWeatherColumns.CONTENT_URI_NO_NOTIFY, null, null,
					null, null);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				currentValue.id = cursor.getLong(cursor
						.getColumnIndexOrThrow("_id"));
				currentValue.cityName = cursor.getString(cursor
						.getColumnIndexOrThrow("sCityName"));
			}
		} catch (Exception e) {
			currentValue.id = -1;
			currentValue.cityName = null;
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return currentValue;
	}

	/**
	 * Synchronized on the class, so concurrent saves cannot both see id -1 and insert twice. With
	 * weather, today's high, low and codes come from the live fields when hasValidCode is true,
	 * and otherwise from today's forecast entry chosen by time of day. Without weather, the
	 * placeholders -273, icon -1 and code 99 are written with the stored city name.
	 */
	public static synchronized void saveWeather(Context context,
			CityRow currentCity, WeatherInfo weather, long time) {
		ContentValues values = new ContentValues();
		long cityId = currentCity.id;
		if (weather != null) {
			values.put("sCityName", weather.cityKey);
			values.put("iTemperature",
					weather.getTempByTime());
			values.put("sUpdatetime", time);
			if (weather.hasValidCode()) {
				values.put("iTMax", weather.highTemp);
				values.put("iTMin", weather.lowTemp);

				values.put("sWeather", weather.weatherText);
				values.put("iWid",
						Actions.getWeatherIconGroup(weather.weatherCode));

				values.put("iAnotherWid",
						weather.weatherCode);
			} else {
				DayForecast day = weather.getCurrentForecast();
				values.put("iTMax", day.maxTemp);
				values.put("iTMin", day.minTemp);
				values.put("sWeather",
						day.getDisplayIcon(context));
				values.put("iWid",
						Actions.getWeatherIconGroup(day
								.getDisplayCode(context)));
				values.put("iAnotherWid",
						day.getDisplayCode(context));
			}
		} else {
			values.put("sCityName", currentCity.cityName);
			values.put("iTMax", -273);
			values.put("iTMin", -273);
			values.put("iWid", "-1");
			values.put("iAnotherWid", "99");
			values.put("sUpdatetime", time);
		}
		if (cityId == -1) {
			Uri uri = context.getContentResolver().insert(
					CurrentWeatherColumns.CONTENT_URI, values);
			if (uri != null) {
				// The new row id is read from the second path segment of the returned URI.
				currentCity.id = Integer.parseInt(uri.getPathSegments().get(1));
			}
		} else {
			context.getContentResolver().update(
					CurrentWeatherColumns.getUriForId(cityId, true), values,
					null, null);
		}
	}

	public static void clearCity(Context ctx, CityRow oldCity) {
		Actions.logDebug("norvin", "removeData DatabaseCityInfo");
		if (oldCity.id != -1) {
			oldCity.id = -1;
			oldCity.cityName = null;
			// The delete has no selection, so every row of the table is removed, not only
			// oldCity's.
			ctx.getContentResolver().delete(CurrentWeatherColumns.CONTENT_URI,
					null, null);
		}
	}
}
