/*
 * Shows a home-screen widget with a four-digit image clock, a weather icon, weather text and a
 * temperature or weekday line, all fed by a weather content provider. onFinishInflate binds the
 * child views and calls onResume. onResume registers a time receiver, a theme receiver and a
 * provider observer, redraws the clock and date, and passes the current weather row from
 * queryWeatherInfo into updateWeather. Each minute tick redraws the digits, and the weather is
 * queried again when the hour crosses between day and night; provider changes trigger a new query
 * directly. The static theme and layoutStyle values, read from SettingsPrefs, steer the
 * backgrounds and icon sources in every styling method, and onPause must balance onResume to
 * release the receivers.
 */
package com.renralia.elauncher.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.model.ContactInfo;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.WeekdayHelper;
import com.renralia.haolauncher.R;
import com.renralia.weather.update.WeatherManager;
import com.renralia.weather.utils.Actions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Touch is handled in onTouchEvent rather than through the click listener: a press that starts
 * over the weather icon's horizontal span opens the weather screen, and any other press opens a
 * clock app.
 */
public class WeatherClockView extends WidgetView implements View.OnClickListener{
    private ImageView hourTens;
    private ImageView hourOnes;
    private ImageView minuteTens;
    private ImageView minuteOnes;
    
    
    private ImageView weatherIcon;
    private TextView dateText,extraText;
    private TextView weatherText;
    private TextView temperatureText;
    private TextView humidityText,amPmText;
    
    /**
     * Keeps registration and unregistration paired, because unregisterReceiver on a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private boolean receiversRegistered = false;
    private View weatherLayout,weatherTextBg,weatherLine;
    /**
     * Taken from a static on the application object in onFinishInflate. The receivers, the
     * observer and the touch handler all dereference it, so it has to be set before any of them
     * run.
     */
    private ELauncher launcher=null;
    /**
     * False at construction, so the first daytime updateTime flips it. Example: a tick at 06:59
     * leaves it false, the 07:00 tick sets it true and queries the weather again, and the 19:00
     * tick sets it false again.
     */
    private boolean sunnyIconShown = false;
    /**
     * The same URI is queried by queryWeatherInfo and watched by weatherObserver, so change
     * notifications match the rows that are read.
     */
    private static String weatherProviderUri="content://com.renralia.easylaucher.weather.provider/current_weatherinfo";
    private String cityName;
    /**
     * Set only by updateWeather, and true after a non-null row. updateDate reads it to decide
     * whether the temperature line carries the weekday instead.
     */
    private boolean hasWeatherData = false;
	/**
	 * Indexed 0 for Sunday through 6 for Saturday, so the index from WeekdayHelper must fall in
	 * 0..6 or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] weekdayNames={R.string.sunday,
		R.string.monday,
		R.string.tuesday,
		R.string.wensday,
		R.string.thursday,
		R.string.friday,
		R.string.saturday,};
   
    public WeatherClockView(Context context) {
        super(context);
    }

    public WeatherClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    /**
     * Inflates the weather_clock layout without attaching it, so the caller adds the view to
     * parent; the cast needs that layout's root element to be this class.
     */
    public static WeatherClockView inflate(Context context, ViewGroup parent,
            LayoutInflater inflater) {
        WeatherClockView view = (WeatherClockView) inflater.inflate(
                R.layout.weather_clock,parent, false);
        return view;
    }

    /**
     * Binds the child views by id and then calls onResume, so an inflated view is registered and
     * populated as soon as inflation ends.
     */
    @Override 
    public void onFinishInflate() {
        super.onFinishInflate();
        ELauncherApplication app = ELauncherApplication.eLauncherApp;
        launcher = ELauncherApplication.launcher;
        weatherLayout= findViewById(R.id.layout_weather);
        weatherTextBg = findViewById(R.id.layout_weather_text_bg);
        weatherIcon = (ImageView) findViewById(R.id.weather_info);
        weatherLine = findViewById(R.id.weather_line);
        weatherLayout.setOnClickListener(this);
        
        hourTens = (ImageView) findViewById(R.id.image_hour1);
        hourOnes = (ImageView) findViewById(R.id.image_hour2);
        minuteTens = (ImageView) findViewById(R.id.image_minute1);
        minuteOnes = (ImageView) findViewById(R.id.image_minute2);
        weatherText = (TextView)findViewById(R.id.text_weather);
        temperatureText = (TextView)findViewById(R.id.text_tmp);
        amPmText = (TextView)findViewById(R.id.am_pm);
        
        onResume();
    }

    /**
     * The receivers and the observer are held by the application context and keep a reference to
     * this view, so skipping this call leaves the view reachable and still being updated.
     */
    public void onPause() {
        unregisterReceivers();
    }

    /**
     * Can run again after onPause: registration is skipped while already registered, and every
     * call redraws the time and date, schedules the weather alarm and re-reads the theme.
     */
    public void onResume() {
        registerReceivers();
        updateTime();
        updateDate();
        Log.i("weatherdev","onResume");
        // Fire-and-forget broadcast of the HAS_LOCATION action; nothing in this method waits for a
        // reply.
        getContext().sendBroadcast(new Intent("com.renralia.easylaucher.weather.HAS_LOCATION_ACTION"));
        WeatherManager.getInstance(getContext()).scheduleAlarm();
        // theme and layoutStyle are read before updateWeather because the icon choice and
        // updateLayout branch on them; reading them afterwards would style this pass with the
        // previous values.
        theme = SettingsPrefs.getTheme(getContext());
        layoutStyle = SettingsPrefs.getThemeType(getContext());
        updateWeather(queryWeatherInfo(getContext()));
    }
   

    private void registerReceivers() {
        if (!receiversRegistered) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            // Registered on the application context rather than the view's context, so the
            // registration lasts with the application and only onPause removes it.
            getContext().getApplicationContext().registerReceiver(timeReceiver, filter);
            receiversRegistered = true;
            
            // notifyForDescendants is true, so changes to URIs below this path also trigger
            // onChange.
            getContext().getContentResolver().registerContentObserver(
    				Uri.parse(weatherProviderUri), true,
    				weatherObserver);
            
            final IntentFilter themeFilter = new IntentFilter();
            themeFilter.addAction("launcher_change_theme");
            getContext().getApplicationContext().registerReceiver(themeReceiver, themeFilter);
        }
    }

    private void unregisterReceivers() {
        if (receiversRegistered) {
            getContext().getApplicationContext().unregisterReceiver(timeReceiver);
            
            getContext().getContentResolver().unregisterContentObserver(weatherObserver);
            
            getContext().getApplicationContext().unregisterReceiver(themeReceiver);
            receiversRegistered = false;
        }
    }
   
	/**
	 * The Handler is created while the view is constructed, so onChange runs on the constructing
	 * thread's looper, normally the main thread, where touching views is allowed.
	 */
	private ContentObserver weatherObserver=new ContentObserver(new Handler()){

		@Override
		public void onChange(boolean selfChange) {
			// During launcher transitions the change is dropped, not queued; the weather refreshes
			// again on the next provider change or on a day/night crossing in updateTime.
			if (!launcher.isTransitioning()) {
				updateWeather(queryWeatherInfo(getContext()));
			}
		}
		
	};
	
	/**
	 * Receives the minute tick plus time, time zone, configuration and locale changes. All of them
	 * only redraw the digits, and the weather is queried again inside updateTime when the
	 * day/night state flips.
	 */
	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!launcher.isTransitioning()) {
                updateTime();
            }
        }
    };
    
	 /**
	  * Reacts to the launcher_change_theme broadcast by restyling from fresh preferences and
	  * refreshing the date line. The weather icon is not reloaded here, so it keeps the source
	  * chosen under the old layoutStyle until the next updateWeather.
	  */
	 private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	applyLayoutStyle();
	        	updateDate();
	        }
	    };
	
	    /**
	     * Static, so every instance shares one theme and one layoutStyle; whichever instance last
	     * read SettingsPrefs decides the values they all use.
	     */
	    public static int theme = 0;
	    public static int layoutStyle = 0;
	 /**
	  * Same styling as updateLayout, but both settings are read again first. Style 0 shows the
	  * divider line and picks the outer background by theme 0 to 6, where 0 and 4 are both blue
	  * and any other theme leaves the background as it was. Style 1 hides the line, clears the
	  * outer padding and uses the stereo backgrounds. Any other style changes nothing.
	  */
	 final void applyLayoutStyle() {
	    	theme = SettingsPrefs.getTheme(getContext());
	        layoutStyle = SettingsPrefs.getThemeType(getContext());
	    	if (layoutStyle==0) {
	    		int topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_top);
	        	int leftPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_left);
	        	weatherIcon.setPadding(0, topPadding, leftPadding, 0);
		    	weatherTextBg.setBackgroundResource(R.drawable.launcher_contact_info_bg);
		    	weatherLine.setVisibility(View.VISIBLE);
		    	
		    	if (theme == 0)
		    	{
		    		 weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_blue_new);
		    	}
		    	else
		    	if (theme == 1)
		    	{
		    		 weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_gray_blue_new);
		    	}
		    	else
		    	if (theme == 2)
		    	{
		    		 weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_orange_new);
		    	}
		    	else
		    	if (theme == 3)
		    	{
		    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_red_new);
		    	}
		    	else
		    	if (theme == 4)
		    	{
		    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_blue_new);
		    	}
		    	else
		    	if (theme == 5)
		    	{
		    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_purple_new);
		    	}
		    	else
		    	if (theme == 6)
		    	{
		    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_green_new);
		    	}

	        }
	        else
	    	if (layoutStyle==1) {
	    		int topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_top);
	        	int leftPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_left);
	        	weatherIcon.setPadding(0, topPadding, leftPadding, 0);
	    		// Only this path clears the weatherLayout padding; the style-1 branch of
	    		// updateLayout does not.
	    		weatherLayout.setPadding(0, 0, 0, 0);
	    		weatherLine.setVisibility(View.GONE);
	    		weatherTextBg.setBackgroundResource(R.drawable.launcher_contact_info_stereo_bg);
	    		weatherLayout.setBackgroundResource(R.drawable.launcher_contact_stereo_bg);
	       	}
	    }
	 
   /**
    * Reads the system 12/24 setting directly. For "12" it shows AM or PM from Calendar.AM_PM,
    * where 0 is AM, so 14:30 gives 1 and the PM string. "24" hides the label, and null or any
    * other value leaves the label as it was.
    */
   private void updateAmPm() {
	  ContentResolver cv = getContext().getContentResolver();
      String strTimeFormat = android.provider.Settings.System.getString(cv,
              android.provider.Settings.System.TIME_12_24);
      if (strTimeFormat != null) {
          if(strTimeFormat.equals("24"))
          	amPmText.setVisibility(View.GONE);
          if(strTimeFormat.equals("12")) {
        	amPmText.setVisibility(View.VISIBLE);
          	if (Calendar.getInstance().get(Calendar.AM_PM) == 0)
          		amPmText.setText(R.string.time_am);
          	else
          		amPmText.setText(R.string.time_pm);
          }
      }
   }
   
    /**
     * Only the no-weather branch changes views: it hides the weather text and writes today's
     * weekday name into the temperature line, which updateWeather fills with temperatures when
     * data exists.
     */
    final void updateDate() {
    	
    	Date mDate;
    	SimpleDateFormat mDateFormat;
    	mDate=new Date(System.currentTimeMillis());
    	if (hasWeatherData) {
	    	mDateFormat = new SimpleDateFormat(getResources().getString(
	                 R.string.clock_year_format));
    	} else {
    		
	    	mDateFormat = new SimpleDateFormat(getResources().getString(
	                R.string.clock_year_format2));
	    	weatherText.setVisibility(View.GONE);
	    	// without weather data the temperature line shows the weekday
	    	temperatureText.setText(getContext().getString(weekdayNames[WeekdayHelper.getWeekdayIndex(getContext(), WeekdayHelper.getCurrentWeekday())]));
    	} 
    }

    /**
     * Redraws the four digit images from the current hour and minute. The day/night check uses the
     * 24-hour value, before any 12-hour conversion.
     */
    final void updateTime() {
        Time t= new Time();
        t.setToNow();
        int iHour = t.hour;
        int iMinute = t.minute;
        if(iHour < 19 && iHour >6)
        {
        	// sunnyIconShown records whether the day icons were last chosen, so the weather icon is
        	// chosen again for the hour only when it crosses the 7/19 boundary, not on every tick.
        	if(!sunnyIconShown)
        	{
        		sunnyIconShown = true;
        		updateWeather(queryWeatherInfo(getContext()));
        	}
        } else {
        	if(sunnyIconShown)
        	{
        		sunnyIconShown = false;
        		updateWeather(queryWeatherInfo(getContext()));
        	}
        }
        // The 12-hour display subtracts 12 only above 12, so 15:07 shows 03:07, 12:30 stays 12:30
        // and 00:15 stays 00:15.
        if(!DateFormat.is24HourFormat(getContext()) && iHour > 12)
        {
        	iHour -= 12;
        }
        // Each digit picks the drawable clock_time_<d>; for 09:45 the four names are clock_time_0,
        // clock_time_9, clock_time_4 and clock_time_5.
        hourTens.setImageDrawable(getClockTimeDrawable(getContext(),iHour/10));
        hourOnes.setImageDrawable(getClockTimeDrawable(getContext(),iHour%10));
        minuteTens.setImageDrawable(getClockTimeDrawable(getContext(),iMinute/10));
        minuteOnes.setImageDrawable(getClockTimeDrawable(getContext(),iMinute%10));
    }
    
    /**
     * Applies one provider row, or its absence. ContactInfo fields are reused for weather as
     * queryWeatherInfo fills them: photoPath holds the description, lookupKey the numeric weather
     * id, labelType the maximum and type the minimum temperature.
     */
    private void updateWeather(ContactInfo weather)
    {
    	if (weather != null) {
    		// Keeps the text after the first '&'. Without one, indexOf gives -1 and the whole
    		// string remains; for example "a&b" becomes "b".
    		weather.number = weather.number.substring(weather.number.indexOf("&")+1);
    		String weatherDecs = weather.photoPath;
    		if (weatherDecs == null || weatherDecs.isEmpty()) {
    			weatherDecs = getWeatherDescription(getContext(), weather.lookupKey);
    		}
    		weatherText.setVisibility(View.VISIBLE);
    		weatherText.setText(weatherDecs);
    		// Both temperatures must exceed -273 to be shown; for example max 25 and min 18 give
    		// "25/18" followed by the Celsius sign. Otherwise the line keeps its previous text and
    		// visibility.
    		if ((weather.labelType > -273) && (weather.type > -273))
    		{    			
    			String maxMinTmp = weather.labelType + "/" +weather.type+ "\u2103";
    			temperatureText.setVisibility(View.VISIBLE);
    			temperatureText.setText(maxMinTmp);
    		}
    		Time t = new Time();
            t.setToNow();
            int iHour = t.hour;
            // lookupKey must parse as an integer, or Integer.valueOf throws NumberFormatException.
            // Style 1 tries the cached stereo PNG first and falls back to the resource icon when
            // it cannot be decoded; other styles use the resource icon.
            if (layoutStyle == 0) {
            	weatherIcon.setImageResource(getWeatherIconRes(Integer.valueOf(weather.lookupKey).intValue(), iHour));
            } else {
            	if (layoutStyle == 1) {
            		Drawable drawable = getWeatherStereoDrawable(Integer.valueOf(weather.lookupKey).intValue(), iHour);
	            	if (drawable != null) {
	            		weatherIcon.setImageDrawable(drawable);
	            	} else {
	            		weatherIcon.setImageResource(getWeatherIconRes(Integer.valueOf(weather.lookupKey).intValue(), iHour));
	            	}
            	} else {
            		weatherIcon.setImageResource(getWeatherIconRes(Integer.valueOf(weather.lookupKey).intValue(), iHour));
            	}
            }
            
    		// hasWeatherData is set before updateLayout because updateLayout ends in updateDate,
    		// which branches on it; in the other order the weekday would overwrite the
    		// temperatures just written.
    		hasWeatherData = true;
    		weatherInfo = weather;
    		updateLayout();
    		
    	} else {
    		// INVISIBLE rather than GONE keeps the space these views take in the layout. Weather
    		// id -1 maps to the unknown icon in both icon sources.
    		weatherInfo = null;
    		hasWeatherData = false;
    		weatherText.setVisibility(View.INVISIBLE);
    		temperatureText.setVisibility(View.INVISIBLE);
    		
    		if (layoutStyle == 0) {
    			weatherIcon.setImageResource(getWeatherIconRes(-1, -1));
            } else {
            	if (layoutStyle == 1) {
	            	if(getWeatherStereoDrawable(-1, -1)!=null) {
	            		weatherIcon.setImageDrawable(getWeatherStereoDrawable(-1,-1));
	            	} else {
	            		weatherIcon.setImageResource(getWeatherIconRes(-1, -1));
	            	}
            	}else {
            		weatherIcon.setImageResource(getWeatherIconRes(-1, -1));
            	}
            }
    		updateLayout();
    	}
    }
    
    /**
     * Restyles from the current static theme and layoutStyle without reading the settings again,
     * then sets the AM/PM label according to SettingsPrefs.FORCE_PORTRAIT and refreshes the date
     * line.
     */
    private void updateLayout() {
    	if (hasWeatherData) {
    	}
    	if (layoutStyle == 0) {
    		int topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_top);
        	int leftPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_left);
        	weatherIcon.setPadding(0, topPadding, leftPadding, 0);
    		weatherLine.setVisibility(View.VISIBLE);
    	
	    	weatherTextBg.setBackgroundResource(R.drawable.launcher_contact_info_bg);
	    	// Same theme-to-background chain as in applyLayoutStyle; a theme outside 0..6 leaves
	    	// the background unchanged.
	    	if (theme == 0)
	    	{
	    		 weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_blue_new);
	    	}
	    	else
	    	if (theme == 1)
	    	{
	    		 weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_gray_blue_new);
	    	}
	    	else
	    	if (theme == 2)
	    	{
	    		 weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_orange_new);
	    	}
	    	else
	    	if (theme == 3)
	    	{
	    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_red_new);
	    	}
	    	else
	    	if (theme == 4)
	    	{
	    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_blue_new);
	    	}
	    	else
	    	if (theme == 5)
	    	{
	    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_purple_new);
	    	}
	    	else
	    	if (theme == 6)
	    	{
	    		weatherLayout.setBackgroundResource(R.drawable.workspace_app_bg_green_new);
	    	}
    	} else if (layoutStyle == 1) {
    		int topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_top);
        	int leftPadding = getContext().getResources().getDimensionPixelSize(R.dimen.clock_date_padding_left);
        	weatherIcon.setPadding(0, topPadding, leftPadding, 0);
    		weatherLine.setVisibility(View.GONE);
    		weatherTextBg.setBackgroundResource(R.drawable.launcher_contact_info_stereo_bg);
    		weatherLayout.setBackgroundResource(R.drawable.launcher_contact_stereo_bg);
    	}
    	// When this is true, updateAmPm runs and the label is then made visible whatever
    	// updateAmPm set; when it is false, the label is hidden.
    	boolean amPmVisible = SettingsPrefs.FORCE_PORTRAIT;
    	if(amPmVisible) {
    		updateAmPm();
    		amPmText.setVisibility(View.VISIBLE);
    	} else {
    		amPmText.setVisibility(View.GONE);
    	}
    	updateDate();
    }
    
    /**
     * Called with one decimal digit per clock image and looks up its drawable by name.
     */
    private static Drawable getClockTimeDrawable(Context context,int value)
    {
    	final String name="clock_time_"+value;   	
    	return getDrawableByName(context, name);
    }
 
    /**
     * Tries getCachedDrawable first and loads from resources only when it gives null;
     * getCachedDrawable returns null, so every call reaches loadDrawable.
     */
    private static Drawable getDrawableByName(Context context, String name) {
        Drawable result = getCachedDrawable(context, name);
        if (result == null) {
            result = loadDrawable(context, name);
        }
        
        return result;
    }
    
    /**
     * Resolves the name at run time with getIdentifier, which returns 0 for an unknown name;
     * getDrawable(0) then throws Resources.NotFoundException.
     */
    private static Drawable loadDrawable(Context context, String name) {
        final int resId = context.getResources().getIdentifier(name, "drawable",  
                context.getPackageName());
        return context.getResources().getDrawable(resId);
    }
    
    private static Drawable getCachedDrawable(Context context, String name) {
        return null;
    }
 
    /**
     * Reads only the first row of the weather provider. The city goes to the constructor, sWeather
     * to photoPath, iTMax to labelType, iTMin to type, iTemperature to contactId, iWid to
     * lookupKey and sUpdatetime to phoneNumber. Returns null when there is no cursor or no row.
     * Any exception is logged and whatever was built so far is returned, and a non-null cursor is
     * closed in every path.
     */
    public static ContactInfo queryWeatherInfo(Context context) {
    	
    	Cursor cr = null;
        ContactInfo result = null;
        try {
            cr = context.getContentResolver().query(
            		Uri.parse(weatherProviderUri), null, null, null, null);
            if (cr != null) {
                if (cr.getCount() > 0 && cr.moveToFirst()) {
                    final String name = cr.getString(cr.getColumnIndex("sCityName"));
                    result = new ContactInfo(null, name);
                    result.photoPath = cr.getString(cr.getColumnIndex("sWeather"));
                    result.labelType = cr.getInt(cr.getColumnIndex("iTMax"));
                    result.type = cr.getInt(cr.getColumnIndex("iTMin"));
                    result.contactId = cr.getInt(cr.getColumnIndex("iTemperature"));
                    result.lookupKey = cr.getString(cr.getColumnIndex("iWid"));
                    // iAnotherWid is optional: getColumnIndex gives -1 when the column is absent,
                    // and only when the column is present does its id replace the sWeather
                    // description.
                    int anotherWeatherId = cr.getColumnIndex("iAnotherWid");
                    if (anotherWeatherId != -1) {
                    	String anotherWid = cr.getString(anotherWeatherId);
                    	result.photoPath = Actions.getWeatherDescription(context, anotherWid);
                    }
                    result.phoneNumber = cr.getString(cr.getColumnIndex("sUpdatetime"));
                }
            }
        } catch (Exception ex) {
            Log.e("weatherdev", "queryWeatherInfo error:"+ex.toString());
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        
        return result;
    }
    
    /**
     * Picks a bundled icon by weather id. Ids 1 and 2 depend on the hour, with day meaning 7 to 18
     * inclusive, so id 1 at 18:00 gives the sunny icon and at 19:00 gives weather_yin. Ids 3 to 9
     * map to fixed icons and 10 and 11 to weather_yin. Anything else, including the -1 used for no
     * data, gives weather_unknown. Both layoutStyle branches produce the same mapping.
     */
    private int getWeatherIconRes(int weatherWid,int iHour) {
    	int resWeatherIcon;
    	resWeatherIcon = R.drawable.weather_yin;
    	if (layoutStyle == 0) {
	    	if(weatherWid==1) {
	    		if(iHour < 19 && iHour >6) {
	    			resWeatherIcon = R.drawable.weather_sunny;
	    		}else {
	    			resWeatherIcon = R.drawable.weather_yin;
	    		}
	
	    	}else if(weatherWid==2) {
	    		if(iHour < 19 && iHour >6) {
	    			resWeatherIcon = R.drawable.weather_cloud;
	    		}else {
	    			resWeatherIcon = R.drawable.weather_yin;
	    		}
	    	}else if(weatherWid==3) {
	    		resWeatherIcon = R.drawable.weather_rain;
	    	}else if(weatherWid==4) {
	    		resWeatherIcon = R.drawable.weather_h_rain;
	    	}else if(weatherWid==5) {
	    		resWeatherIcon = R.drawable.weather_thunder;
	    	}else if(weatherWid==6) {
	    		resWeatherIcon = R.drawable.weather_snow;
	    	}else if(weatherWid==7) {
	    		resWeatherIcon = R.drawable.weather_hail;
	    	}else if(weatherWid==8) {
	    		resWeatherIcon = R.drawable.weather_wind;
	    	}else if(weatherWid==9) {
	    		resWeatherIcon = R.drawable.weather_fog;
	    	}else if(weatherWid==10||weatherWid==11) {
	    		resWeatherIcon = R.drawable.weather_yin;
	    	}else {
	    		resWeatherIcon = R.drawable.weather_unknown;
	    	}
    	} else {
    		if(weatherWid==1) {
	    		if(iHour < 19 && iHour >6) {
	    			resWeatherIcon = R.drawable.weather_sunny;
	    		}else {
	    			resWeatherIcon = R.drawable.weather_yin;
	    		}
	
	    	}else if(weatherWid==2) {
	    		if(iHour < 19 && iHour >6) {
	    			resWeatherIcon = R.drawable.weather_cloud;
	    		}else {
	    			resWeatherIcon = R.drawable.weather_yin;
	    		}
	    	}else if(weatherWid==3) {
	    		resWeatherIcon = R.drawable.weather_rain;
	    	}else if(weatherWid==4) {
	    		resWeatherIcon = R.drawable.weather_h_rain;
	    	}else if(weatherWid==5) {
	    		resWeatherIcon = R.drawable.weather_thunder;
	    	}else if(weatherWid==6) {
	    		resWeatherIcon = R.drawable.weather_snow;
	    	}else if(weatherWid==7) {
	    		resWeatherIcon = R.drawable.weather_hail;
	    	}else if(weatherWid==8) {
	    		resWeatherIcon = R.drawable.weather_wind;
	    	}else if(weatherWid==9) {
	    		resWeatherIcon = R.drawable.weather_fog;
	    	}else if(weatherWid==10||weatherWid==11) {
	    		resWeatherIcon = R.drawable.weather_yin;
	    	}else {
	    		resWeatherIcon = R.drawable.weather_unknown;
	    	}
    	}
    	
    	
    	return resWeatherIcon;
    }
    
    /**
     * Same id and hour rules as getWeatherIconRes, but builds a PNG file name and decodes it from
     * LauncherUtilities.pngCacheDirectory. Returns null when the file is missing or cannot be
     * decoded, which callers take as the cue to use the bundled icon.
     */
    public Drawable getWeatherStereoDrawable(int weatherWid,int iHour) {
    	String path = LauncherUtilities.pngCacheDirectory;
    	Drawable result;
    	
    	String fileName;
    	switch (weatherWid) {
    	case 1:
    		if(iHour < 19 && iHour >6) {
    			fileName = "weather_sunny_stereo.png";
    		}else {
    			fileName = "weather_yin_stereo.png";
    		}
    		break;
    	case 2:
    		if(iHour < 19 && iHour >6) {
    			fileName = "weather_cloud_stereo.png";
    		}else {
    			fileName = "weather_yin_stereo.png";
    		}
    		break;
    	case 3:
    		fileName = "weather_rain_stereo.png";
    		break;
    	case 4:
    		fileName = "weather_h_rain_stereo.png";
    		break;
    	case 5:
    		fileName = "weather_thunder_stereo.png";
    		break;
    	case 6:
    		fileName = "weather_snow_stereo.png";
    		break;
    	case 7:
    		fileName = "weather_hail_stereo.png";
    		break;
    	case 8:
    		fileName = "weather_wind_stereo.png";
    		break;
    	case 9:
    		fileName = "weather_fog_stereo.png";
    		break;
    	case 10:
    		fileName = "weather_yin_stereo.png";
    		break;
    	case 11:
    		fileName = "weather_yin_stereo.png";
    		break;
    	default:
    		fileName = "weather_unknown_stereo.png";
    		break;
    	}
    	
    	Log.d("stereodev", "fileName:"+path+fileName);
    	// The directory and the file name are joined with no separator, so the directory string
    	// has to end with one.
    	Bitmap bm = BitmapFactory.decodeFile(path+fileName);
    	if(bm!=null) {
    		result = new BitmapDrawable(bm);
    	}else {
    		result = null;
    	}
    	return result;
    }

    /**
     * Maps the weather id strings "1" to "11" to localized descriptions; any other id gets the
     * same sunny-cloudy text as "2". Used when the provider row has no description.
     */
    public static String getWeatherDescription(Context context, String wid) {
    	if(wid.equals("1"))
    	{
    		return context.getString(R.string.weather_sunny);
    	} else if(wid.equals("2"))
    	{
    		return context.getString(R.string.weather_sunny_cloudy);
    	} else if(wid.equals("3"))
    	{
    		return context.getString(R.string.weather_rain);
    	} else if(wid.equals("4"))
    	{
    		return context.getString(R.string.weather_torrential_rain);
    	} else if(wid.equals("5"))
    	{
    		return context.getString(R.string.weather_thunderstorms);
    	} else if(wid.equals("6"))
    	{
    		return context.getString(R.string.weather_snow);
    	} else if(wid.equals("7"))
    	{
    		return context.getString(R.string.weather_sandstorm);
    	} else if(wid.equals("8"))
    	{
    		return context.getString(R.string.weather_wind);
    	} else if(wid.equals("9"))
    	{
    		return context.getString(R.string.weather_fog);
    	} else if(wid.equals("10"))
    	{
    		return context.getString(R.string.weather_night);
    	} else if(wid.equals("11"))
    	{
    		return context.getString(R.string.weather_cloudy);
    	} else
    	{
    		return context.getString(R.string.weather_sunny_cloudy);
    	}
    }
        
    /**
     * Scans every installed package for one fixed package name and returns true at the first
     * match, false if none matches.
     */
    private boolean isWeatherAppInstalled() {
    	List<PackageInfo> packages = 
    			getContext().getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
    	for (PackageInfo packageInfo : packages) {
			if(packageInfo.packageName.equals("com.renralia.kkweather")) {
				return true;
			}
		}
    	return false;
    }
    /**
     * Tries eight explicit clock activities in turn. startActivity throws when a component is
     * absent, and each catch moves on to the next candidate; if all of them fail, nothing happens
     * and nothing is logged.
     */
    private void openClockApp() {
    	Intent intent = new Intent();
    	// NEW_TASK is set because the view's context may not be an activity, and starting an
    	// activity from a non-activity context requires this flag.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// try the known clock activities of different vendors in turn
    	try {
			intent.setClassName("com.android.deskclock", "com.android.deskclock.DeskClock");
			getContext().startActivity(intent);
		} catch (Exception e) {
			try {
	    		intent.setClassName("com.android.deskclock", "com.android.deskclock.DeskClockMainActivity");
				getContext().startActivity(intent);
	    	} catch (Exception e2) {
	    		try {
		    		intent.setClassName("com.sec.android.app.clockpackage",
		    				"com.sec.android.app.clockpackage.ClockPackage");
					getContext().startActivity(intent);
		    	} catch (Exception e3) {
		    		try {
			    		intent.setClassName("com.asus.deskclock", "com.asus.deskclock.DeskClock");
						getContext().startActivity(intent);
			    	} catch (Exception e4) {
			    		try {
				    		intent.setClassName("com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer");
							getContext().startActivity(intent);
				    	} catch (Exception e5) {
				    		try {
				    			intent.setClassName("com.android.deskclock", "com.android.deskclock.AlarmsMainActivity");
								getContext().startActivity(intent);
							} catch (Exception e6) {
								try {
									intent.setClassName("com.android.deskclock", "com.android.deskclock.DeskClockTabActivity");
									getContext().startActivity(intent);
								} catch (Exception e7) {
									try {
										intent.setClassName("com.android.deskclock", "com.android.deskclock.ClockActivity");
										getContext().startActivity(intent);
									} catch (Exception e8) {
									}
									
								}
								
							}
				    	}
			    	}
		    	}
	    	}
		}
    	
    }
    /**
     * Opens the weather screen by explicit component; if it cannot be started, the failure is
     * swallowed without feedback.
     */
    private void openWeatherApp() {
    	try {
    		Intent intent = new Intent();
    		intent.setClassName("com.renralia.haolauncher", "com.renralia.weather.WeatherMainActivity");
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		getContext().startActivity(intent);
		} catch (Exception e) {
		}
    }
    /**
     * Set on ACTION_DOWN and read on ACTION_UP to decide which app the gesture opens.
     */
    private boolean weatherPressed = false;
    /**
     * Returns true for every event, even during transitions, so the view keeps receiving the rest
     * of each gesture after ACTION_DOWN; without that, ACTION_UP would never arrive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (!launcher.isTransitioning()) {
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
    			int touchX = (int) event.getRawX();
    			Rect iconRect = new Rect();
    			weatherIcon.getGlobalVisibleRect(iconRect);
				// Only the x coordinate is tested, so a press anywhere in the icon's screen column
				// counts. Example: with the icon spanning x 40 to 120, a press at x 80 sets the
				// flag even below the icon.
				if (touchX >= iconRect.left && touchX <= iconRect.right) {
					weatherPressed = true;
				} else {
    				weatherPressed = false;
    			}
				
    		} else if (event.getAction() == MotionEvent.ACTION_UP) {
    			Log.i("touchdev", "isWeatherPressed:"+weatherPressed);
    			Rect rect = new Rect();
    			getGlobalVisibleRect(rect);
    			// The release must still lie inside this view's visible screen area; lifting the
    			// finger outside it launches nothing.
    			if (rect.contains((int)event.getRawX(), (int)event.getRawY())) {
    				if (weatherPressed) {
        				openWeatherApp();
        			} else {
        				openClockApp();
        			}
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * The last row applied by updateWeather, or null after an update that found no row.
     */
    private ContactInfo weatherInfo = null;
	@Override
	public void onClick(View v) {
		if (launcher.isTransitioning()) {
        }
	}
}
