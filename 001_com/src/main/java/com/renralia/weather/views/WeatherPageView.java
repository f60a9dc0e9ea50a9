/*
 * Shows one city's weather page: a background image chosen from a weather code, the current
 * temperature as digit images, a weather text and the city name. setCity and setCityGroup store
 * their value and call refreshView, which fills the views found in onFinishInflate, so the views
 * must be inflated before either setter is used. Helpers read almanac entries from a calendar
 * database under another package's data directory and split an entry into up to two display lines.
 */
package com.renralia.weather.views;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralia.haolauncher.R;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.data.DayForecast;
import com.renralia.weather.data.WeatherInfo;
import com.renralia.weather.utils.Actions;

import java.io.File;

public class WeatherPageView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Package whose databases directory holds calendar.db; see DB_DIR.
	 */
	public static final String PACKAGE_NAME = "com.renralia.kkweather";
	
	private CityKey city = null;
	private WeatherInfo cityGroup = null;

	
	private View currentTmpView = null;
	private View pageView = null;
	
	private ImageView minusSign = null;
	private ImageView hundredsDigit = null;
	private ImageView tensDigit = null; 
	private ImageView onesDigit = null;
	private TextView  weatherText= null;
	private TextView extraText = null;
	private TextView  lunarText = null;
	private TextView cityNameText = null;
	private Handler handler = new Handler();

	public WeatherPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public WeatherPageView(Context context) {
		this(context, (AttributeSet) null);
	}

	public WeatherPageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		currentTmpView = findViewById(R.id.current_tmp);
		
		minusSign = (ImageView) findViewById(R.id.tmp_Minus);
		hundredsDigit = (ImageView) findViewById(R.id.tmp_100);
		tensDigit = (ImageView) findViewById(R.id.tmp_10);
		onesDigit = (ImageView) findViewById(R.id.tmp_0);
		weatherText = (TextView) findViewById(R.id.tmp_Weather);
		cityNameText = (TextView) findViewById(R.id.tmp_cityName);
				
	}

	public void setCity (CityKey city) {

		this.city = city;
		refreshView(0);
	}
	
	public CityKey getCity() {

		return city;
	}

	public void setCityGroup(WeatherInfo cityGroup) {
		this.cityGroup = cityGroup;
		refreshView(0);
	}
	
	public WeatherInfo getCityGroup() {
		return cityGroup;
	}

	/**
	 * city must be set; its key is compared with the id part extracted from cityId.
	 */
	public boolean isCurrentCity(String cityId) {
		//compare by the key
		if (city.getKey().equals(CityKey.extractId(cityId))) {
			return true;	
		} else {
			return false;
		}
	}

	/**
	 * Parses the forecast's display code as an integer; returns -1 when there is no weather info
	 * or no forecast at that index.
	 */
	public int getTemperature(int extraTime) {
		if (cityGroup != null) {
			DayForecast forecast = cityGroup.getRecentForecasts()[extraTime];
			if (forecast!=null){
				return Integer.parseInt(forecast.getDisplayCode(getContext()));
			}
		}
		return -1;
	}

	public DayForecast getForecast(int extraTime) {
		if (cityGroup != null) {
			DayForecast[] forecasts = cityGroup.getRecentForecasts();
			// Returns null instead of indexing past the array.
			if (forecasts != null && forecasts.length > extraTime) {
				return forecasts[extraTime];
			}
		}
		return null;
	}

	public void refreshView(int extraTime) {

		if (cityGroup != null) {
			DayForecast currentForecast = cityGroup.getCurrentForecast();
			String weatherString = "";
			int icon = 0;
			// A valid group-level code wins. Otherwise the current forecast's icon name and code
			// are used, and with neither the background is left unchanged here.
			if (cityGroup != null && cityGroup.hasValidCode()) {

				if (cityGroup.weatherText != null
						&& !cityGroup.weatherText.isEmpty()) {
					weatherString = cityGroup.weatherText;
				}
				icon = Actions.getWeatherIcon(getContext(),
						cityGroup.weatherCode);
				setBackgroundResource(icon);
			} else {
				if (currentForecast != null && currentForecast.hasData()) {
					if(currentForecast.dayIconName!=null && !currentForecast.dayIconName.isEmpty()){
						weatherString = currentForecast.getDisplayIcon(getContext());
					}
					icon = Actions.getWeatherIcon(getContext(),currentForecast.getDisplayCode(getContext()));
					setBackgroundResource(icon);
				}
			}

			if (cityGroup != null) {
				int temperature = cityGroup.getTempByTime();
				setTemperature(temperature);
				currentTmpView.setVisibility(VISIBLE);
			} else {
				currentTmpView.setVisibility(INVISIBLE);
			}
			
			// An empty weather string hides the text and resets the background to the icon for
			// code "0", overriding the icon chosen above; for example, a valid code with empty
			// weatherText still ends on that background.
			if (weatherString.length() >0) {
				weatherText.setText(weatherString);
				weatherText.setVisibility(VISIBLE);
			} else {
				weatherText.setVisibility(GONE);
				setBackgroundResource(Actions.getWeatherIcon(getContext(),"0"));
			}

		
		}
		
		// The city name is set even when no weather info is present.
		if (city != null) {
			cityNameText.setText(city.resolveName(getContext()));	
	
		}

	}
	
	/**
	 * Draws the absolute value with up to three digit images and a minus sign. Example: -15 shows
	 * the minus, hides hundreds and shows tens 1 and ones 5; 105 shows 1, 0 and 5.
	 */
	private void setTemperature(int temperature) {
		/* check for negatives and set the negative bitmap */
		if (temperature < 0) {
			temperature = Math.abs(temperature);
			minusSign.setVisibility(VISIBLE);
		} else 	{
			minusSign.setVisibility(GONE);
		}
		
		/* setup the temperature */
		int hundreds = temperature / 100;
		int tens = (temperature % 100) / 10;
		int ones = temperature % 10;
	
		if(hundreds == 0){
			hundredsDigit.setVisibility(GONE);
			
		}else{
			hundredsDigit.setVisibility(VISIBLE);
			hundredsDigit.setImageResource(Actions.getWeatherNumIcon(getContext(),hundreds));	
		}

		// A zero tens digit is hidden unless a hundreds digit is shown. The ones digit is always shown.
		if (tens == 0 && hundreds == 0) {
			tensDigit.setVisibility(GONE);
		} else 	{
			tensDigit.setVisibility(VISIBLE);
			tensDigit.setImageResource(Actions.getWeatherNumIcon(getContext(),tens));	
		}
		
		onesDigit.setImageResource(Actions.getWeatherNumIcon(getContext(),ones));
	}


	public void clear()
	{
	
	}
	
	private void clearTemperature(int ones){
		
	}

	@Override
	public void onClick(View v) {
		if(v!=null){
			int id = v.getId();
		}
	}
	
	/**
	 * Returns null when opening fails; openOrCreateDatabase creates an empty file when none
	 * exists.
	 */
	private static SQLiteDatabase openCalendarDb() {
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(DB_DIR + File.separator
					+ CALENDAR_DB_NAME, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	private static final String CALENDAR_DB_NAME = "calendar.db";
	/**
	 * Absolute path under /data/data, built from PACKAGE_NAME rather than from this app's context.
	 */
	private static final String DB_DIR = "/data/data/" + PACKAGE_NAME
			+ "/databases";
	private static final String DATE_COLUMN = "almanac_date";
	private static final String APPROPRIATE_COLUMN = "appropriate";
	private static final String INAPPROPRIATE_COLUMN = "inappropriate";

	/**
	 * Returns {appropriate, inappropriate} for the date, or null when the database cannot be
	 * opened, no row matches or any step throws.
	 */
	public static String[] queryAlmanac(String date) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		String[] result = null;
		try {
			db = openCalendarDb();
			if (db != null) {
				cursor = db.rawQuery("select * from almanac_backup where "
						+ DATE_COLUMN + "=?", new String[] { date });
			} else {
				return null;
			}
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				int appropriateIndex;
				int inappropriateIndex;
				try {
					// If either column name is missing, positions 2 and 3 are used instead.
					appropriateIndex = cursor
							.getColumnIndexOrThrow(APPROPRIATE_COLUMN);
					inappropriateIndex = cursor
							.getColumnIndexOrThrow(INAPPROPRIATE_COLUMN);
				} catch (IllegalArgumentException e) {
					appropriateIndex = 2;
					inappropriateIndex = 3;
				}
				// Each row overwrites result, so with several matching rows the last one is
				// returned.
				do {
					result = new String[2];
					result[0] = cursor.getString(appropriateIndex);
					result[1] = cursor.getString(inappropriateIndex);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cursor and database are closed on every path, including the early return.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Splits the entry at dots and uses at most five items. Items of two or four characters go to
	 * line one (up to three) and the rest to line two (up to three); with fewer than three items,
	 * all go to line one.
	 */
	private void setAlmanacText(TextView textView, String str){
		String lineOne = null;
		String lineTwo = null;
		// Null or one-character text is set unchanged.
		if(str!=null && str.trim().length()>1){
			String[] splits = str.split("\\.");
			int length = splits.length;	
			if(length>5) length=5;
			int lineOneCount = 0;
			int lineTwoCount = 0;
			for (int i = 0; i < length; i++) {
				// Example: "ab.cdef.ghi.jk.lm" gives line one "ab  cdef  jk" and line two "ghi
				// lm", since "lm" arrives after line one is full.
				if (((splits[i].trim().length()==2) || (splits[i].trim().length()==4))&&(lineOneCount<3) || (length < 3)) {
					if (lineOne == null) {
						lineOne = splits[i].trim();			
					} else {
						lineOne += "  "+splits[i].trim() ;;
					}
					lineOneCount++;					
				}else {
					if (lineTwoCount<=2){
						if (lineTwo == null) {
							lineTwo = splits[i].trim();
						} else {
							lineTwo += "  " + splits[i].trim();
						}
						lineTwoCount++;
					}
					
				}
			}
			str = (lineOne==null?"":lineOne) + (lineTwo==null? "":"\n"+lineTwo);
			
		}
		textView.setText(str);
	}
}
