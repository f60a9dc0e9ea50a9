/*
 * Hosts the weather screen: WeatherPageController draws pages and forecasts from the
 * WeatherManager singleton, and this activity registers as the store's listener so onChanged
 * repaints them when data changes. onCreate binds the controller and paints once before asking the
 * store for weather. When a newer city database is reported, it also starts an update check, and a
 * finished download is installed and the store notified. A result from the city picker may select
 * a page by index, and onDestroy releases the controller and unregisters the listener.
 */
package com.renralia.weather;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.baidu.location.BDLocation;
import com.renralia.elauncher.upgrade.UpdateManager;
import com.renralia.haolauncher.R;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.update.DbUpdateManager;
import com.renralia.weather.update.WeatherManager;
import com.renralia.weather.utils.Actions;
import com.renralia.weather.utils.LocationHelper;
import com.renralia.weather.utils.LocationHelper.LocationCallback;
import com.renralia.weather.views.WeatherPageController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 天气模块,天气Activity
 **/

public class WeatherMainActivity extends Activity implements
		OnItemClickListener, UpdateManager.UpdateListener, WeatherManager.UpdateListener,
		LocationCallback {

	public static final int REQUEST_CITY = 0;

	private String[] menuItems;

	private WeatherPageController weatherPanel = null;

	private WeatherManager weatherStore = null;

	private boolean initializing = true;

	private LocationHelper locationManager = null;

	private View contentView;

	private long lastClickTime = 0;

	private SharedPreferences preferences;

	private DbUpdateManager updater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weather_activity_main);
		// The window flags are added only when some installed activity answers the PAD_MENU
		// action.
		if (hasPadMenu()) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4以下的版本
				getWindow()
						.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else { // 4.4以上的版本
				getWindow()
						.addFlags(0x40000000);
			}
		}
		Log.i("weather_dev", "hasPadMenu:" + hasPadMenu());
		contentView = findViewById(R.id.content);
		weatherStore = WeatherManager.getInstance(this);
		weatherStore.addListener(this);
		// The controller must exist before onChanged runs, since onChanged does nothing while
		// weatherPanel is null.
		weatherPanel = new WeatherPageController(this);
		weatherPanel.bindViews();
		// The first paint uses whatever the store already holds, before requestWeather fetches
		// anything.
		onChanged();
		initializing = false;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		weatherStore.requestWeather(false);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.updateOnlineConfig(this);
		// The updater is created only here, so without a newer database it stays null and
		// onDownloadStateChanged ignores downloads.
		if (DbUpdateManager.hasNewDbVersion(this)) {
			updater = new DbUpdateManager(this);
			updater.setUpdateListener(this);
			updater.setSoftwareCode("YOUR_SOFTWARE_CODE");
			updater.setSoftwareId(8);
			updater.startCheck(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (weatherPanel != null) {
			weatherPanel.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		// The controller pauses in onStop rather than onPause, so it keeps running while the
		// activity is only partly covered.
		if (weatherPanel != null) {
			weatherPanel.onPause();
		}
		super.onStop();
	}

	public List<CityKey> getCityList() {
		return this.weatherStore.getCityList(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On returning to the screen, pages are repainted only when the store holds at least one
		// city.
		if (getCityList().size() > 0) {
			onChanged();
		}
	}

	@Override
	public void onChanged() {
		Log.i("weather_dev", "updateWeatherInfo");
		if (weatherPanel != null) {
			weatherPanel.refreshPages();
			weatherPanel.showForecasts(weatherStore.getWeatherInfos());
			// This broadcast is sent on every onChanged while Actions.loadLocation returns null.
			if (Actions.loadLocation(this)==null) {
				sendBroadcast(new Intent("com.renralia.easylaucher.weather.HAS_LOCATION_ACTION"));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CITY: {
				// No result data (CityAddActivity sends none) or a missing "index" extra gives -1,
				// which keeps the current page.
				int index = data == null ? -1 : data.getIntExtra("index", -1);
				if (index != -1) {
					weatherPanel.selectPage(index);
				}
				break;
			}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean hasActivityForAction(String action) {
		Intent intent = new Intent(action);
		PackageManager pm = this.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		// One matching activity is enough; a null or empty list means no handler.
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasPadMenu() {
		return hasActivityForAction("com.renralia.weather.PAD_MENU");
	}

	@Override
	public void onLocation(BDLocation location) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The controller's city menu is toggled each time the system prepares the options menu.
		weatherPanel.toggleCityMenu();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onDestroy() {
		// The controller is released before super.onDestroy, and the store listener is removed
		// afterwards, so the store no longer calls back into this activity.
		if (weatherPanel != null) {
			weatherPanel.release();
		}
		super.onDestroy();
		if (locationManager != null) {
			locationManager.release();
			locationManager = null;
		}
		if (weatherStore != null) {
			weatherStore.removeListener(this);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		default:
			break;
		}
	}

	@Override
	public void onUpdateChecked(UpdateManager.VersionContent content) {
	}

	@Override
	public boolean isBackground() {
		return false;
	}

	@Override
	public void onDownloadStateChanged(Boolean downloaded, CharSequence message) {
		Log.i("update", "downloadCompleted:" + downloaded);
		// The install runs only on a successful download, and only when this activity created the
		// updater.
		if (downloaded) {
			if (updater != null) {
				try {
					// The file at getDownloadPath()/getFileName() is installed as easyweather.db,
					// and the version string must be a decimal integer for Integer.parseInt.
					Actions.installDatabase(
							this,
							"easyweather.db",
							new FileInputStream(new File(updater
									.getDownloadPath(), updater.getFileName())),
							Integer.parseInt(updater.getVersionContent().version));
					// Tells the store that the city database changed.
					WeatherManager.getInstance(this).onCityDbChanged();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
