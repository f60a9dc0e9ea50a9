package com.renralia.weather.provider;

import android.net.Uri;

/**
 * Names of the weather provider: the current city's weather row that the clock widget reads.
 */
public final class WeatherContract {
	public static final String AUTHORITY = "com.renralia.easylaucher.weather.provider";

	private WeatherContract() {
	}

	public static final class CurrentWeatherColumns {
		public static final String TABLE_NAME = "current_weatherinfo";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		/** Changes made through this URI tell no observer. */
		public static final Uri CONTENT_URI_NO_NOTIFY = withNotify(CONTENT_URI, false);

		private CurrentWeatherColumns() {
		}

		public static Uri getUriForId(long id, boolean notify) {
			return withNotify(Uri.withAppendedPath(CONTENT_URI, String.valueOf(id)), notify);
		}

		private static Uri withNotify(Uri uri, boolean notify) {
			return notify ? uri : uri.buildUpon().appendQueryParameter("notify", "false").build();
		}
	}
}
