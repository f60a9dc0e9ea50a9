/*
 * Drives the weather screen: a ViewPager with one WeatherPageView per saved city, a page
 * indicator, a location label, three forecast day slots and a city menu. bindViews must run before
 * the other methods. refreshPages rebuilds the pages from the activity's city list; showForecasts
 * gives each page its city's WeatherInfo and fills the day slots. A swipe sets selectedIndex at
 * once and queues the location text, then defers the rest to a delayed what-1 message that
 * onPageSelected handles.
 */
package com.renralia.weather.views;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.PagerAdapter;
import com.android.internal.widget.ViewPager;
import com.renralia.haolauncher.R;
import com.renralia.weather.CityAddActivity;
import com.renralia.weather.WeatherMainActivity;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.data.DayForecast;
import com.renralia.weather.data.WeatherInfo;
import com.renralia.weather.update.WeatherManager;
import com.renralia.weather.utils.Actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeatherPageController implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final int MSG_PAGE_SELECTED = 1;
	/**
	 * Delay before the full update after a swipe; a newer swipe within this time cancels the
	 * pending update.
	 */
	private static final long SCROLL_DELAY_MS = 200;
	private static final int MSG_SET_LOCATION = 0;
	private TextView noCityHint;
	private long lastTapTime = 0;
	TextView locationView = null;
	private ViewPager viewPager = null;
	/**
	 * Index shared by pageViews and the activity's city list. DescriptionLoader reads it when it
	 * runs, not when it is posted.
	 */
	int selectedIndex = 0;
	private ImageView backgroundView = null;
	private ImageButton settingButton = null;
	private PageAdapter pageAdapter;
	private boolean dataReady = true;
	/**
	 * The same list object backs PageAdapter, so changes here are what the pager shows after
	 * notifyDataSetChanged.
	 */
	private List<WeatherPageView> pageViews = new ArrayList();
	WeatherMainActivity activity = null;
	Handler handler = new WeatherHandler(this);
	private String pendingCity = "";
	private IndexIndicator indexIndicator;
	WeatherMenuPopup menu;
	private View emptyView = null;

	/**
	 * Pager adapter that uses each WeatherPageView directly as its page key, so isViewFromObject
	 * is an identity check.
	 */
	public class PageAdapter extends PagerAdapter {
		public List<WeatherPageView> pages;

		public PageAdapter(List<WeatherPageView> list) {
			this.pages = list;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public int getItemPosition(Object object) {
			return -2;
		}

		public void startUpdate(View container) {
		}

		public int getCount() {
			return this.pages.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(this.pages.get(position), 0);
			return this.pages.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void finishUpdate(View container) {
		}

	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageSelected(int position) {
			WeatherPageController.this.selectedIndex = position;
			// Dropping any pending what-1 message means that swiping A to B to C within 200 ms
			// runs the full update only for C.
			WeatherPageController.this.handler
					.removeMessages(MSG_PAGE_SELECTED);
			WeatherPageController.this.loadDescription(position);
			// the rest of the page update runs after a short delay
			WeatherPageController.this.handler.sendMessageDelayed(
					Message.obtain(WeatherPageController.this.handler,
							MSG_PAGE_SELECTED, position, 0), SCROLL_DELAY_MS);
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	public WeatherPageController(WeatherMainActivity weatherActivity) {
		this.activity = weatherActivity;
	}

	/**
	 * All five day containers get this controller as click listener, but onClick acts only on the
	 * city setting button.
	 */
	public void bindViews() {
		this.backgroundView = (ImageView) this.activity
				.findViewById(R.id.backgroud);
		this.settingButton = (ImageButton) this.activity
				.findViewById(R.id.city_setting);
		this.settingButton.setOnClickListener(this);
		this.noCityHint = (TextView) this.activity
				.findViewById(R.id.nocity_hint);
		this.activity.findViewById(R.id.weather1).setOnClickListener(this);
		this.activity.findViewById(R.id.weather2).setOnClickListener(this);
		this.activity.findViewById(R.id.weather3).setOnClickListener(this);
		this.activity.findViewById(R.id.weather4).setOnClickListener(this);
		this.activity.findViewById(R.id.weather5).setOnClickListener(this);
		this.locationView = (TextView) this.activity.findViewById(R.id.location);
		this.viewPager = (ViewPager) this.activity.findViewById(R.id.vPager);
		this.viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.city_setting:
				toggleCityMenu();
			default:
			}
		}
	}

	/**
	 * Creates the menu on first use, filled from the weather_menu_item string array, whose order
	 * matches the positions handled in onItemClick.
	 */
	public void toggleCityMenu() {
		if (this.menu == null) {
			this.menu = new WeatherMenuPopup(this.activity);
			this.menu.setOnItemClickListener(this);
			List<String> items = Arrays.asList(this.activity.getResources()
					.getStringArray(R.array.weather_menu_item));
			this.menu.setItems(items);
		}
		if (this.menu.isShowing()) {
			this.menu.dismiss();
		} else {
			this.menu.show();
		}
	}

	public void updateIndicator(int index, int count) {
		if (this.indexIndicator == null) {
			this.indexIndicator = (IndexIndicator) this.activity
					.findViewById(R.id.page_indcator);
		}
		this.indexIndicator.setCount(count);
		this.indexIndicator.setSelectedIndex(index);
	}

	/**
	 * Fills day slots 1 to 3 from the first three forecasts and hides any slot with no forecast.
	 * For example, two forecasts fill slots 1 and 2 and hide slot 3. A null info or an empty array
	 * leaves all slots unchanged.
	 */
	public void showWeather(WeatherInfo info) {
		if (info != null) {
			DayForecast[] forecasts = info.getRecentForecasts();
			if (forecasts != null && forecasts.length > 0) {
				int i;
				for (i = 0; i < 3; i++) {
					if (i < forecasts.length) {
						bindForecastDay(info, forecasts[i], i + 1);
					} else {
						bindForecastDay(info, null, i + 1);
					}
				}
			}
		}
	}

	/**
	 * Only slot indexes 1, 2 and 3 map to view ids. The info argument plays no part in what is
	 * shown.
	 */
	private void bindForecastDay(WeatherInfo info, DayForecast forecast,
			int index) {
		int tmpId = -1;
		int weatherId = -1;
		int dateId = -1;
		int containerId = -1;
		if (index == 1) {
			containerId = R.id.weather1;
			dateId = R.id.weather1_date;
			weatherId = R.id.weather1_weather;
			tmpId = R.id.weather1_tmp;
		} else if (index == 2) {
			containerId = R.id.weather2;
			dateId = R.id.weather2_date;
			weatherId = R.id.weather2_weather;
			tmpId = R.id.weather2_tmp;
		} else if (index == 3) {
			containerId = R.id.weather3;
			dateId = R.id.weather3_date;
			weatherId = R.id.weather3_weather;
			tmpId = R.id.weather3_tmp;
		}
		if (forecast != null && Actions.isToday(this.activity, forecast)) {
		}
		// INVISIBLE keeps the empty slot's layout space, so the other slots do not move.
		if (forecast == null) {
			this.activity.findViewById(containerId).setVisibility(View.INVISIBLE);
			return;
		}
		this.activity.findViewById(containerId).setVisibility(View.VISIBLE);
		TextView dateView = (TextView) this.activity.findViewById(dateId);
		if (Actions.isToday(this.activity, forecast)) {
			dateView.setText(R.string.today);
		} else {
			dateView.setText(forecast.summary);
		}
		((TextView) this.activity.findViewById(weatherId))
				.setText(forecast.getDisplayIcon(this.activity));
		((TextView) this.activity.findViewById(tmpId)).setText(Actions
				.formatTemperature(this.activity, forecast.minTemp,
						forecast.maxTemp));
	}

	private void clearForecasts() {
		bindForecastDay(null, null, 1);
		bindForecastDay(null, null, 2);
		bindForecastDay(null, null, 3);
	}

	/**
	 * The no-city hint (when online) or the network image (when offline) appears only if there are
	 * no cities and no stored location; in that case the day slots are also cleared.
	 */
	public void refreshPages() {
		if (this.activity.getCityList().size() == 0
				&& Actions.loadLocation(this.activity) == null) {
			if (Actions.isNetworkAvailable(this.activity)) {
				this.backgroundView.setVisibility(View.GONE);
				this.noCityHint.setVisibility(View.VISIBLE);
			} else {
				this.backgroundView.setVisibility(View.VISIBLE);
				this.backgroundView
						.setImageResource(R.drawable.weather_network_icon);
			}
			clearForecasts();
		} else {
			this.noCityHint.setVisibility(View.GONE);
			this.backgroundView.setVisibility(View.GONE);
		}
		// Checked against the old page count before trimming. For example, selectedIndex 3 with 2
		// old pages becomes 0.
		if (this.selectedIndex > this.pageViews.size() - 1) {
			this.selectedIndex = 0;
		}
		List<CityKey> cityKeys = this.activity.getCityList();
		int count = cityKeys.size();
		// Surplus pages are removed from the front, and the loop below reassigns the remaining
		// views to cities in order with setCity.
		while (this.pageViews.size() > count) {
			this.pageViews.remove(0);
		}
		WeatherInfo weatherInfo = Actions.loadWeatherInfo(this.activity);
		String cityKey = null;
		if (weatherInfo != null) {
			cityKey = weatherInfo.cityKey;
		}
		// Selects the city whose key equals the id taken from the stored weather info's city key.
		// If none matches, the earlier index stays.
		for (int i = 0; i < count; i++) {
			if (cityKeys.get(i).getKey().equals(
					CityKey.extractId(cityKey))) {
				this.selectedIndex = i;
				break;
			}
		}
		updateIndicator(this.selectedIndex, count);
		for (int i2 = 0; i2 < count; i2++) {
			if (this.pageViews.size() <= i2) {
				WeatherPageView pageView = (WeatherPageView) this.activity
						.getLayoutInflater().inflate(
								R.layout.weather_pageview, null, false);
				this.pageViews.add(pageView);
			}
			WeatherPageView view = this.pageViews.get(i2);
			view.setCity(cityKeys.get(i2));
		}
		if (this.pageAdapter == null) {
			this.pageAdapter = new PageAdapter(this.pageViews);
			this.viewPager.setAdapter(this.pageAdapter);
		} else {
			this.pageAdapter.notifyDataSetChanged();
		}
		this.viewPager.setCurrentItem(this.selectedIndex);
		updateEmptyState();
	}

	/**
	 * With no pages, hides the indicator, shows the background and clears the location label
	 * through a what-0 message. Otherwise it shows the day list and the indicator.
	 */
	private void updateEmptyState() {
		Message msg;
		if (this.pageViews.size() < 1) {
			this.activity.findViewById(R.id.page_indcator).setVisibility(View.INVISIBLE);
			this.backgroundView.setVisibility(View.VISIBLE);
			msg = new Message();
			msg.what = 0;
			msg.obj = "";
			this.handler.sendMessage(msg);
			return;
		}
		this.activity.findViewById(R.id.day_list).setVisibility(View.VISIBLE);
		this.activity.findViewById(R.id.page_indcator).setVisibility(View.VISIBLE);
	}

	public void selectPage(int index) {
		Actions.logDebug("WeatherView", "index=" + index);
		this.selectedIndex = index;
		this.viewPager.setCurrentItem(this.selectedIndex);
	}

	/**
	 * Each non-null entry is given to every page whose city matches its cityKey; entries with no
	 * matching page are logged.
	 */
	public void showForecasts(WeatherInfo[] extraForecasts) {
		if (this.activity.getCityList().size() > 0) {
			loadDescription(this.selectedIndex);
		}
		// This early return happens after the location text has already been queued above.
		if (this.pageViews.size() <= 0 || extraForecasts == null
				|| extraForecasts.length <= 0) {
			return;
		}
		for (int i = 0; i < extraForecasts.length; i++) {
			WeatherInfo forecast = extraForecasts[i];
			if (forecast != null) {
				List<WeatherPageView> views = pagesForCity(forecast.cityKey);
				if (views.size() > 0) {
					for (WeatherPageView view : views) {
						view.setCityGroup(forecast);
					}
				} else {
					Actions.logError("WeatherView", forecast.cityKey
							+ " view is null");
				}
			}
		}
		// The day slots use the group stored on the selected page, not the array entry at that
		// index, because entries were matched to pages by city key rather than by position.
		WeatherInfo forecastInfo = this.pageViews
				.get(this.selectedIndex).getCityGroup();
		showWeather(forecastInfo);
		try {
			DayForecast[] currentForecastList = extraForecasts[this.selectedIndex]
					.getRecentForecasts();
			int currentForcastIndex = 0;
			for (int i2 = 0; i2 < currentForecastList.length; i2++) {
				if (Actions.isToday(this.activity, currentForecastList[i2])) {
					currentForcastIndex = i2 + 1;
					break;
				}
			}
		} catch (Exception e) {
			Log.d("WeatherView", "get current ForecastInfo index error 308:"
					+ e.toString());
		}
	}

	/**
	 * The city that DescriptionLoader resolves is whichever one selectedIndex points to when the
	 * handler runs it.
	 */
	public void loadDescription(int index) {
		this.handler.post(new DescriptionLoader(this));
	}

	/**
	 * Several pages can match the same key; an empty list means none matched.
	 */
	private List<WeatherPageView> pagesForCity(String key) {
		List<WeatherPageView> views = new ArrayList();
		for (int i = 0; i < this.pageViews.size(); i++) {
			WeatherPageView view = this.pageViews.get(i);
			if (view.isCurrentCity(key)) {
				views.add(view);
			}
		}
		return views;
	}

	private int dateViewId(int index) {
		int dateViewId = -1;
		if (index == 1) {
			dateViewId = R.id.weather1_date;
		} else if (index == 2) {
			dateViewId = R.id.weather2_date;
		} else if (index == 3) {
			dateViewId = R.id.weather3_date;
		} else if (index == 4) {
			dateViewId = R.id.weather4_date;
		} else if (index == 5) {
			dateViewId = R.id.weather5_date;
		}
		return dateViewId;
	}

	/**
	 * Runs from the delayed what-1 message. The indicator uses the message's position, while the
	 * day slots, location text and city refresh use selectedIndex, which the swipe set to the same
	 * value. A page without a forecast group clears all slots.
	 */
	final void onPageSelected(int position) {
		updateIndicator(position, this.pageViews.size());
		WeatherInfo forecastInfo = this.pageViews
				.get(this.selectedIndex).getCityGroup();
		int currentForcastIndex = 0;
		if (forecastInfo != null) {
			showWeather(forecastInfo);
		} else {
			clearForecasts();
		}
		loadDescription(this.selectedIndex);
		try {
			DayForecast[] currentForecastList = forecastInfo
					.getRecentForecasts();
			for (int i = 0; i < currentForecastList.length; i++) {
				if (Actions.isToday(this.activity, currentForecastList[i])) {
					currentForcastIndex = i + 1;
				}
			}
		} catch (Exception e) {
			Log.d("WeatherView", "get current ForecastInfo index error 433:"
					+ e.toString());
		}
		// Each settled page change asks WeatherManager to refresh that page's city.
		WeatherManager.getInstance(this.activity).refreshCity(
				this.activity.getCityList().get(this.selectedIndex));
	}

	private void setBackground(String icon) {
		this.backgroundView.setBackgroundResource(Actions.getWeatherIcon(
				this.activity, icon));
	}

	public void forceGc() {
		System.gc();
		System.gc();
		System.gc();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void release() {
		forceGc();
	}

	/**
	 * Both city screens start CityAddActivity with request code 0. The modeId extra holds a
	 * CityAdapter.ListMode ordinal: Province here and Delete in openDeleteCity.
	 */
	private void openAddCity() {
		Intent intent = new Intent();
		intent.setClass(this.activity, CityAddActivity.class);
		intent.putExtra("modeId", CityAdapter.ListMode.Province.ordinal());
		this.activity.startActivityForResult(intent, 0);
	}

	private void openDeleteCity() {
		Intent intent = new Intent();
		intent.setClass(this.activity, CityAddActivity.class);
		intent.putExtra("modeId", CityAdapter.ListMode.Delete.ordinal());
		this.activity.startActivityForResult(intent, 0);
	}

	private void requestRefresh() {
		if (this.pageViews.size() >= 1) {
			WeatherManager.getInstance(this.activity).requestWeather(true);
		}
	}

	/**
	 * WeatherMenuPopup has already closed its window before this runs. Position 0 opens add city,
	 * 1 opens delete city, and 2 calls dismiss again.
	 */
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		switch (position) {
		case 0:
			openAddCity();
			return;
		case 1:
			openDeleteCity();
			return;
		case 2:
			if (this.menu != null) {
				this.menu.dismiss();
				return;
			}
			return;
		default:
			return;
		}
	}
}
