/*
 * Coordinates weather data for the whole process. Building the singleton restores three things
 * from preferences: the saved city list, the current city row and the last parsed WeatherInfo
 * list. requestWeather starts a WeatherInfoTask that fetches the located city plus the saved
 * cities, and on success replaces the cached list and stored JSON. A 20-second Timer cancels the
 * task if it runs too long. Location results arrive through onLocation, are matched to a CityKey
 * and saved, and may make that city current. addCity, removeCity and setCityList persist the list
 * and call notifyListeners.
 */
package com.renralia.weather.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.data.CityRow;
import com.renralia.weather.data.WeatherInfo;
import com.renralia.weather.provider.AutoUpdateReceiver;
import com.renralia.weather.utils.Actions;
import com.renralia.weather.utils.CityDbUtils;
import com.renralia.weather.utils.LocationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WeatherManager implements LocationHelper.LocationCallback{
    /**
     * addCity refuses a new, non-located city once nine are saved.
     */
    public static final int MAX_CITY_COUNT = 9;
    /**
     * Intervals are in milliseconds: 2 h is 7,200,000 and 6 h is 21,600,000.
     */
    private static final int REFRESH_INTERVAL = 2*60 * 60 * 1000;
    private static final int AUTO_UPDATE_INTERVAL = 2 * 60 * 60 * 1000;
    private static final int VIP_LOCATION_INTERVAL = 6 * 60 * 60 * 1000;
    private static final int LOCATION_INTERVAL = 2 * 60 * 60 * 1000;
    /**
     * Created by the first getInstance call and then kept. The context given at that moment is the
     * one every later call uses.
     */
    private static WeatherManager instance = null;
    /**
     * Holds the latest task. requestWeather cancels it before starting another.
     */
    private WeatherInfoTask weatherTask;
    
    private Context appContext = null;
    /**
     * Saved city keys in stored order. addCity, removeCity and setCityList lock on this list.
     */
    private List<CityKey> cityList = new ArrayList<CityKey>();
    private ArrayList<WeatherInfo> weatherInfos = new ArrayList<WeatherInfo>();
    private List<UpdateListener> listeners = new ArrayList<UpdateListener>();
    /**
     * The current city row. Its cityName holds a CityKey value.
     */
    private CityRow selection = null;

    /**
     * Location and update times are epoch milliseconds stored through Actions.
     */
    private long lastLocationTime = 0;
    private LocationHelper locator = null;
    private long lastUpdateTime;
    /**
     * Kept only in memory and starts at 0, so the first refreshIfNeeded after start passes the
     * interval check.
     */
    private long lastRefreshTime;
    private boolean pending = false;
    public interface UpdateListener {
        void onChanged();
    }
    
    /**
     * The city list and selection must be loaded before the weather cache. Parsing uses cityList
     * to choose which responses to read, and it may call saveCurrentCity, which writes selection.
     */
    private WeatherManager(Context context) {
        super();
        this.appContext = context;
        loadCityListFromPreferences();
        selection = CityRow.loadCurrent(this.appContext);
        loadWeatherInfoFromPreferences();
        lastUpdateTime = Actions.getUpdateTime(this.appContext);
        lastLocationTime = Actions.getLocationTime(this.appContext);
    }

    public static WeatherManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherManager(context);
        }
        return instance;
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The argument becomes the task's silent flag. The task runs only if there is a network and at
     * least one city.
     */
    public void requestWeather(boolean wait) {
    	if (weatherTask != null) {
            weatherTask.cancel(true);
    		weatherTask = null;
    	}
    	weatherTask = new WeatherInfoTask(appContext, wait);
    	weatherTask.prepareCities();
        if (weatherTask.hasCitiesToFetch()) {
        	weatherTask.execute();
        }
    }
    
	/**
	 * A task that is still pending or already finished counts as not requesting.
	 */
	public boolean isRequesting() {
		if (weatherTask == null)
			return false;
		return (weatherTask.getStatus() == AsyncTask.Status.RUNNING);
	}
	
    /**
     * Asks at most once per refresh interval, so a failed fetch is retried when the next one is
     * due rather than on every broadcast its listeners send.
     */
    public void refreshIfNeeded() {
    	boolean flag  = needUpdate() && System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL;
    	Log.i("wdebug", "startRequestWeather:  -->needUpdate is "+flag);
    	if (flag) {
    		lastRefreshTime = System.currentTimeMillis();
    		requestWeather(false);
    	}
    }

	/**
	 * True only with a network and more than 2 h since the last successful update. For example, 3
	 * h gives true and 1 h gives false.
	 */
	public boolean needUpdate() {
		if (Actions.isNetworkAvailable(appContext)) {
			long tempInv = System.currentTimeMillis() - lastUpdateTime;
			// Shows hours from 2 h upward, so 90 minutes logs as "90m".
			Log.i("wdebug", "tempInv:"+(tempInv/(3600000) > 1 ?(tempInv/(3600000) +"h"):(tempInv/(60000) +"m")));
			
			if (tempInv > REFRESH_INTERVAL) {
				return true;
			}else{
				if (Actions.isWifi(appContext)) {
					long time = tempInv;
					if (time > LOCATION_INTERVAL) {
						return true;
					}
				}
			}
		}
		return false;
	}
    
	/**
	 * Reads the comma-separated list written by saveCityList. "a,b," yields a and b, because split
	 * drops the trailing empty piece and empty middle pieces fail the isEmpty check.
	 */
	private void loadCityListFromPreferences() {
		if (cityList != null)
			cityList.clear();

		String cities = Actions.getCityList(appContext);
		if (cities != null && cities.trim().length() > 0) {
			String[] citiesArray = cities.split(",");
			for (int i = 0; i < citiesArray.length; i++) {
				CityKey cityKey = new CityKey();
				cityKey.value = citiesArray[i];
				Log.i("wdebug", "updateCityListFromPreferences:" + i + " Name:"
						+ cityKey.value);
				if (cityKey != null && !cityKey.value.isEmpty())
					cityList.add(cityKey);
			}
		}
	}

	/**
	 * Re-resolves each saved key against the current city database. An entry is replaced only when
	 * a match is found. The located city is saved with whatever refreshCity returns, including an
	 * unmatched result.
	 */
	public void onCityDbChanged() {
		Log.i("update", "updateDataWhenCityDBChange");
		if (cityList.size() > 0) {
			for (int i = 0; i < cityList.size(); i++) {
				CityKey sel = cityList.get(i);

				CityKey ck = refreshCity(sel);

				if (ck != null && !ck.value.isEmpty()) {
					cityList.set(i, ck);
				}
			}
			saveCityList();
		}
		CityKey sel = Actions.loadLocation(appContext);
		if (sel != null && !sel.value.isEmpty()) {

			CityKey ck = refreshCity(sel);

			Actions.saveLocation(appContext, ck);
		}
	}
    
    /**
     * The cache is parsed only when the JSON is non-blank and there is a saved city or a location.
     * oldDBVersion stays 20 otherwise, so onCityDbChanged then runs whenever the extra database
     * version is not 20. Any exception is logged and skips the notify.
     */
    public void loadWeatherInfoFromPreferences() {
    	try{
    		String cachedJson = Actions.getWeatherInfo(appContext);

    		CityKey ck = Actions.loadLocation(appContext);
    		int oldDBVersion = 20;

    		Log.i("wdebug", "updateWeatherInfoFromPreferences:" + cachedJson);

    		if (cachedJson != null && cachedJson.trim().length() > 0 && (cityList.size() > 0 || ck != null)) {
    			weatherInfos = new ArrayList<WeatherInfo>();
    			// Seeding lastWeatherJson means a later successful fetch path has JSON to persist.
    			WeatherApi.lastWeatherJson = cachedJson;
    			JSONObject cached = new JSONObject(cachedJson);
    			oldDBVersion = cached.optInt("dbversion");
    			Log.i("wdebug", "oldDBVersion:" + oldDBVersion + " Actions.EXTRA_DATABASE_VERSION:"+ Actions.getExtraDBVersion(appContext));
    			
    			JSONObject responses = (JSONObject) cached.opt("response");
    			int len = cityList.size();
    			boolean isShowLocation = (ck != null && !hasCity(ck.value));

    			if (isShowLocation) {
    				len++;
    			}
    			// Indices below the list size read saved cities. The one extra index reads the
    			// located city when it is not already saved.
    			for (int i = 0; i < len; i++) {
    				String dataKey = null;
    				if (i < cityList.size()) {
    					dataKey = cityList.get(i).getKey();
    				}else{
    					dataKey = ck.getKey();
    				}
    				String cityKey = responses.optString(dataKey);
    				JSONObject jsonWeatherInfo = (JSONObject) responses.opt(dataKey);
    				if (jsonWeatherInfo != null && jsonWeatherInfo.length() > 0) {
    					try {
    						// One city that fails to parse is logged and skipped, and the rest
    						// continue.
    						weatherInfos.add(WeatherInfo.parseWeatherInfo(appContext, jsonWeatherInfo, cityKey,dataKey));
    					} catch (Exception e) {
    						Actions.logError("wdebug", "updateWeatherInfoFromPreferences parser jsonWeatherInfo error:" + i + " " + e.toString());
    					}
    				}
    			}

    			Log.i("wdebug", "mWeatherInfo.size:" + weatherInfos.size());
    			// With an empty list, the null argument is replaced inside saveCurrentCity by the
    			// located city. The enclosing check guarantees that location exists here.
    			if (CityRow.loadCurrent(appContext).cityName == null) {
    				Log.e("wdebug", "queryWeatherInfo null to saveCurrentSelectWeatherInfo ");
    				saveCurrentCity((cityList.size() > 0 ? 	
    						   cityList.get(0) : null));
    			}
    		}
    		if (oldDBVersion != Actions.getExtraDBVersion(appContext)) {
    			onCityDbChanged();
    		}
    		notifyListeners();
    	}catch(Exception ex){
    		Actions.logError("wdebug","updateWeatherInfoFromPreferences error:"+ex.toString());
    		ex.printStackTrace();
    	}

	}

	/**
	 * Builds a new list, with the located city first when location display is on, so callers can
	 * edit the result without touching cityList.
	 */
	public List<CityKey> getCityList(boolean includeGPS) {
		List<CityKey> result = new ArrayList<CityKey>();
		// special for gps city
		if (includeGPS) {
			CityKey gps = Actions.loadLocation(appContext);
			if (gps != null && Actions.getShowLocation(appContext)) {
				result.add(gps);
			}
		}

		result.addAll(this.cityList);

		return result;
	}

	public List<CityKey> getCities() {
		return this.getCityList(false);
	}

    /**
     * Returns a snapshot array, so later replacement of weatherInfos does not change what callers
     * hold.
     */
    public WeatherInfo[] getWeatherInfos() {
    	WeatherInfo[] weathers = null;
    	if (this.weatherInfos == null)
    		weathers = null;
    	else {
    		int count = this.weatherInfos.size();
    		weathers = new WeatherInfo[count];
    		for (int i = 0; i < count; i++) {
    			weathers[i] = this.weatherInfos.get(i);
    		}
    	}
    	
        return weathers;
    }
    
    /**
     * Compares each saved key's getKey() with CityKey.extractId of the argument, and stops at the
     * first match.
     */
    public boolean hasCity(String cityName) {
        boolean result = false;

        for (int i = 0; i < cityList.size(); i++) {

            if (cityList.get(i).getKey().equals(CityKey.extractId(cityName))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * A located (selected) city is never added to cityList. It only becomes current when the list
     * is empty or location display is on. Other cities are ignored when already present. At nine
     * cities a toast is shown and the method returns without notifying or fetching. The first city
     * saved becomes current.
     */
    public void addCity(CityKey newCity) {
    	synchronized(cityList) {
    		Log.i("wdebug", "addNewCity:" + newCity.value +" islcation:"+newCity.isSelected());
    		if (newCity.isSelected()) {
    			if (cityList.size() == 0 || Actions.getShowLocation(appContext)) {
    				saveCurrentCity(newCity);
    			}
    		} else if (cityList.size() >= MAX_CITY_COUNT) {
    			ToastUtil.makeText(appContext, appContext.getString(R.string.city_num_limit), Toast.LENGTH_SHORT).show();
    			return;
    		} else if (!hasCity(newCity.value)) {
    			cityList.add(newCity);
    			saveCityList();
    			if (cityList.size() == 1) {
    				saveCurrentCity(newCity);
    			}
    		}
    		notifyListeners();
    		requestWeather(true);
    	}
    }

    public void removeCity(CityKey city) {
        synchronized(cityList) {
        	String cityId = city.getId();
        	if (!city.isSelected()) {
        		Iterator<CityKey> iter = cityList.iterator();
        		while (iter.hasNext()) {
        			CityKey candidate = iter.next();
                    if (cityId.equals(candidate.getId())) {
                    	// The loop breaks right after the removal, so the iterator is not advanced
                    	// after the list changed.
                    	cityList.remove(candidate);
                        break;
                    }
        		}
            	saveCityList();
        	}
        	
            notifyListeners();
            // && binds tighter than ||. The branch runs when the removed id is the current city,
            // or when the list is now empty. It then falls back to the first city, then to the
            // location (turning location display on), then to clearing the row.
            if (selection.cityName != null && CityKey.extractId(selection.cityName).equals(cityId) || cityList.size() == 0) {
                Actions.logDebug("wdebug", "removeCity=" + cityId);
                if (cityList.size() > 0) {
                    saveCurrentCity(cityList.get(0));
                } else {
                    if (Actions.loadLocation(appContext) != null) {
                        Actions.setShowLocation(appContext, true);

                        saveCurrentCity(Actions.loadLocation(appContext));
                    } else {
                        CityRow.clearCity(appContext, selection);
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole list. The current city moves to the first entry only if it is no longer
     * listed, and an empty list clears both the current row and the saved location.
     */
    public void setCityList(List<CityKey> newList) {
    	synchronized(cityList) {
    		cityList.clear();
    		cityList.addAll(newList);
    		saveCityList();
    		if (cityList.size() > 0) {
    			if (selection.cityName != null && !hasCity(selection.cityName)) {
    				saveCurrentCity(cityList.get(0));
    			}
    		} else {
    			CityRow.clearCity(appContext, selection);
    			Actions.saveLocation(appContext, (CityKey)null);
    		}
    		notifyListeners();
    	}
    }

    
    
    /**
     * Matches by extractId of both keys and returns the first hit, or null when there is none or
     * the list is empty.
     */
    public WeatherInfo getWeatherInfo(String cityPinyin) {
        WeatherInfo result = null;
        if (weatherInfos != null && weatherInfos.size() > 0) {
            for (int i = 0; i < weatherInfos.size(); i++) {
                WeatherInfo tmpWeather = weatherInfos.get(i);
                if (tmpWeather != null
                        && CityKey.extractId(tmpWeather.cityKey).equals(
                        		CityKey.extractId(cityPinyin))) {
                    result = tmpWeather;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Listeners are called on the caller's thread, in the order they were added.
     */
    private void notifyListeners() {
    	for (int i = 0; i < listeners.size(); i++) {
    		listeners.get(i).onChanged();
    	}
    }
    
    /**
     * Writes each value followed by a comma, for example "a,b,". loadCityListFromPreferences reads
     * this format back.
     */
    private void saveCityList() {
    	String value = "";
        for (int i = 0; i < cityList.size(); i++) {
            value+= cityList.get(i).value +",";
        }
        Actions.setCityList(appContext,  value);
    }
    
    private void saveLastUpdateTime(long current) {
    	Actions.setUpdateTime(appContext, current);
    	lastUpdateTime = current;
	}

	private void saveLastLocationTime(long current) {
    	Actions.setLocationTime(appContext, current);
    	lastLocationTime = current;
	}

    /**
     * The saved location overrides the argument when location display is on or the list is empty.
     * A blank value changes nothing. The row is saved with the matching WeatherInfo, which may be
     * null.
     */
    public void saveCurrentCity(CityKey newData) {
        Log.i("weather", "Actions.isShowLocation(mContext) :"	+ Actions.getShowLocation(appContext) + " mCityList:" + cityList.size());
        if ((Actions.getShowLocation(appContext) || cityList.size() == 0)&& Actions.loadLocation(appContext) != null) {
            newData = Actions.loadLocation(appContext);
        }
        if (newData.value != null && newData.value.trim().length() >= 1) {
            Log.i("wdebug", "saveCurrentSelectWeatherInfo:" + newData.value);
            selection.cityName = newData.value;
            WeatherInfo weatherInfo = getWeatherInfo(newData.value);
            CityRow.saveWeather(appContext , selection, weatherInfo, lastUpdateTime);
        }
    }
    
    /**
     * Callers run prepareCities, then hasCitiesToFetch, then execute. onPreExecute arms a
     * 20-second timeout whose ProgressTimerTask reaches onProgressUpdate, which notifies listeners
     * and cancels the task.
     */
    class WeatherInfoTask extends AsyncTask<String, Void, ArrayList<WeatherInfo>> {
    	Context context;
        ArrayList cities;
        private Timer timer;
        private TimerTask timeoutTask;
        private boolean silent;
        public WeatherInfoTask(Context context, boolean silent) {
        	this.context = context;
        	this.silent = silent;
			// A TimerTask can be scheduled only once, and it is created with its AsyncTask, which
			// also executes only once.
			timeoutTask = new ProgressTimerTask(this, WeatherManager.this);
		}
        
        public final void cancelTask() {
		    super.cancel(true);
		}

        // lets the timeout timer publish progress from outside the task
        void reportTimeout() {
            // Called from the Timer thread. AsyncTask delivers onProgressUpdate on the main
            // thread, and does not deliver it once the task is cancelled.
            publishProgress();
        }
        
        /**
         * The located city goes first when it is not already in the saved list.
         */
        public void prepareCities() {
			cities = new ArrayList<CityKey>();
			CityKey ck = Actions.loadLocation(appContext);
			if (ck != null && !hasCity(ck.value)) {
			    cities.add(ck);
			}     
			for (int i = 0; i < cityList.size(); i++) {
				cities.add(cityList.get(i));
			}
		}
        
        /**
         * Without a network, listeners are told right away and the task never starts.
         */
        public boolean hasCitiesToFetch() {
        	if (Actions.getActiveNetwork(context) == null) {
        		notifyListeners();
        		return false;
        	}
        	
        	return cities != null && !cities.isEmpty();
        }

        @Override
        protected void onPreExecute() {
            timer = new Timer();
            timer.schedule(timeoutTask, 20000);
        }

        @Override
        protected void onCancelled() {
            if (timer != null) {
                timer.cancel();
            }
        }
        
        @SuppressWarnings("unchecked")
        @Override
	    protected ArrayList<WeatherInfo> doInBackground(String... arg) {
			ArrayList<WeatherInfo> result = null;
	        try {
	        	// fetchWeatherInfos turns any exception into an empty list, which onPostExecute
	        	// treats like a null result.
	        	result = fetchWeatherInfos(context, cities);
			} catch (WeatherException e) {
				e.printStackTrace();
			}
	        
	        return result;
	    }
	    
	    protected void onProgressUpdate(Void... progress) {
	        notifyListeners();
	        cancelTask();
	    }

        @Override
	    protected void onPostExecute(ArrayList<WeatherInfo> result) {
	    	// On success the list and stored JSON are replaced and the update time is recorded.
	    	// The current city is then re-saved so its row gets the new weather. On failure the
	    	// old list stays and listeners are still notified.
	    	if (!isCancelled()) {
	    		if (result != null && result.size() > 0) {
	    	        timer.cancel();
	    	        weatherInfos = null;
	    	        weatherInfos = result;
	    	        saveLastUpdateTime(System.currentTimeMillis());
	    	        Log.i("wdebug", "result:" + result.size()+" allContent:"+WeatherApi.lastWeatherJson);
	    	        if (WeatherApi.lastWeatherJson != null)
	    	        	Actions.setWeatherInfo(context, WeatherApi.lastWeatherJson);
	    			WeatherManager.this.notifyListeners();
	    			WeatherManager.this.saveCurrentCity(new CityKey(selection.cityName));
	    		} else {
	    	        timer.cancel();
	    			notifyListeners();
	    			Actions.logError("wdebug", "GetWeatherInfoTask result is null");
	    		}
	    	} else
	    		Actions.logError("wdebug", "GetWeatherInfoTask cancel");
	    }
    }
    
    private static ArrayList<WeatherInfo> fetchWeatherInfos(Context context, ArrayList<CityKey> cities) throws WeatherException {
        ArrayList<WeatherInfo> weatherInfos;
        try {
            weatherInfos = WeatherApi.loadWeatherInfos(context, cities);
        } catch (Exception e) {
            e.printStackTrace();
            weatherInfos = new ArrayList<WeatherInfo>();
        }
        return weatherInfos;
    }
    
    /**
     * With an earlier fix, a new request is skipped within 6 h on Wi-Fi and within 2 h otherwise.
     * For example, 3 h on Wi-Fi returns early, while 3 h on mobile proceeds. With no earlier fix
     * it always proceeds when there is a network. The callback is set only while the locator is
     * idle.
     */
    public void requestLocation() {
		CityKey origin = Actions.loadLocation(appContext);
		if (Actions.isNetworkAvailable(appContext)) {
			Log.i("wdebug",	"requstLocation origin  location :"	+ (origin != null ? origin.value : null));
			if (origin != null) {
				long tempInv = System.currentTimeMillis() - lastLocationTime;
				Log.i("wdebug","requstLocation tempInv:"+ (tempInv / (3600000) > 1? (tempInv / (3600000) + "h"): (tempInv / (60000) + "m")));
						
				if (Actions.isWifi(appContext)) {
					if (tempInv < VIP_LOCATION_INTERVAL)
						return;
				} else {
					if (tempInv < LOCATION_INTERVAL)
						return;
				}
			}
			Log.i("wdebug", "requstLocation:  -->start location ");
			if (locator == null)
				locator = new LocationHelper(appContext.getApplicationContext(), false);
			
			if (!locator.isRequesting()) {
				locator.setCallback(this);
			}
		}
    }

	@Override
	public void onLocation(BDLocation loc) {
		// A null location or a blank city name is ignored.
		if (loc != null) {
			String cityName = loc.getCity();
			
			if (cityName != null && cityName.trim().length() > 0)
				onLocationCity(cityName);
		}
	}
	
	public boolean isLocating(){
		if (locator != null){
			return locator.isRequesting();
		}else
			return false;
	}
	
	/**
	 * Looks up by id first. If there is no id match, a name lookup is accepted only when it
	 * returns exactly one city, and otherwise the result stays a new empty CityKey. On a match,
	 * the cached WeatherInfo's key and id are rewritten to the new entry.
	 */
	public CityKey refreshCity(CityKey target) {
		WeatherInfo currentWeather = getWeatherInfo(target.value);
        CityKey result = new CityKey();
        if ((target != null) && !target.value.isEmpty()) {
        	List<CityKey> one = CityDbUtils.findCitiesByQueryType(appContext, target.getId(), CityDbUtils.QueryType.ID);
        	if (one.size() == 0) {
        		List<CityKey> two = CityDbUtils.findCitiesByQueryType(appContext, target.getName(), CityDbUtils.QueryType.NAME);
                if (two.size() == 1) {
                     result = two.get(0);
                }
        	} else {
        		result = one.get(0);
        	}
        }
        if (currentWeather != null && !result.value.isEmpty()) {
            currentWeather.cityKey = result.value;
            currentWeather.cityId = result.getId();
        }
        Log.i("wdebug", "updateCityitemWhenCityDBChange:" + target.value
            + " after:" + result.value);

        return result;
	}
	
	/**
	 * Repeats every 2 h starting now, on the elapsed-realtime clock without waking the device. The
	 * request code and action match cancelAlarm, so that method finds this same PendingIntent.
	 */
	public void scheduleAlarm() {
        // Construct an intent that will execute the AutoUpdateReceiver
        Intent intent = new Intent(appContext.getApplicationContext(),
                AutoUpdateReceiver.class);
        
        intent.setAction("com.renralia.easylaucher.weather.HAS_LOCATION_ACTION");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager manager = (AlarmManager) appContext
                .getSystemService(Context.ALARM_SERVICE);

        manager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(), AUTO_UPDATE_INTERVAL,
                pendingIntent);

    }
    
    /**
     * Rebuilds an intent equal to the one in scheduleAlarm (same component and action), which is
     * what lets cancel match it.
     */
    public void cancelAlarm() {
        Intent intent = new Intent(appContext.getApplicationContext(),
                AutoUpdateReceiver.class);

        intent.setAction("com.renralia.easylaucher.weather.HAS_LOCATION_ACTION");
        
        PendingIntent sender = PendingIntent.getBroadcast(appContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) appContext
                .getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(sender);
    }
    
    public void onLocationCity(String cityName) {
        Actions.logDebug("wdebug", "location city=" + cityName);
		// Drops exactly one trailing character when the name ends with the shi string resource.
		if (cityName.endsWith(appContext.getString(R.string.shi))) {
			cityName = cityName.substring(0, cityName.length() - 1);
		}
        CityKey cityKey = CityDbUtils.findCityByName(cityName, appContext);
        Log.i("wdebug","name:"+cityKey);
        // The city is marked selected before it is saved. addCity then only decides whether it
        // becomes current, without putting it in cityList.
        if (cityKey != null) {
            cityKey.setSelected(true);
            Actions.saveLocation(appContext, cityKey);
            saveLastLocationTime(System.currentTimeMillis());
            if (!instance.hasCity(cityKey.value)) {
            	instance.addCity(cityKey);
            }
            Actions.logDebug("wdebug", "change location city=" +	cityName );
        }
    }
}
