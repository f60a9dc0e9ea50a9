/*
 * Lets the user pick a city to add, either by browsing provinces and then the cities of one
 * province, or by typing a search; a chosen city is added to the WeatherManager store and the
 * activity finishes with RESULT_OK. One CityAdapter and ListView serve every ListMode. changeMode
 * stores the mode, sets which views are visible and reloads the adapter through getDataByMode,
 * which in Search mode also switches between the list and the no-result text. The start mode comes
 * from the "modeId" extra. The back key steps from the search box, search results or a province's
 * cities back to the province list before leaving.
 */
package com.renralia.weather;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;
import com.renralia.weather.data.CityKey;
import com.renralia.weather.update.WeatherManager;
import com.renralia.weather.utils.CityDbUtils;
import com.renralia.weather.utils.CityDbUtils.QueryType;
import com.renralia.weather.views.CityAdapter;
import com.renralia.weather.views.CityAdapter.ListMode;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CityAddActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private List<CityKey> cities = new ArrayList<CityKey>();

	ListView cityList;
	private CityAdapter adapter;
	private Button searchButton, overButton;
	private TextView titleView;
	TextView noResultView;

	private View searchLayout;
	private EditText searchEdit;

	private ListMode mode;
	/**
	 * Set from the extra of the tapped province row; City mode queries cities by it and shows it
	 * as the title.
	 */
	private String currentProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加载布局界面
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_city_add);
		bindViews();
		// The extra is used as an index into ListMode.values(), so it must be a valid ordinal;
		// when absent it falls back to Province.
		int modeId = getIntent().getIntExtra("modeId",
				ListMode.Province.ordinal());
		mode = ListMode.values()[modeId];
		Log.i("weather_dev", "CityAddActivity oncreate:" + mode);
		// The adapter is created before changeMode runs, because changeMode calls
		// adapter.setCities on it.
		adapter = new CityAdapter(this, getDataByMode(mode), mode);
		cityList.setAdapter(adapter);
		changeMode(mode);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void bindViews() { // 完成控件的实例化
		titleView = (TextView) findViewById(R.id.title);
		noResultView = (TextView) findViewById(R.id.search_no_result);
		cityList = (ListView) findViewById(R.id.city_list);
		searchButton = (Button) findViewById(R.id.search_button);
		overButton = (Button) findViewById(R.id.over);
		searchLayout = findViewById(R.id.search_layout);
		searchEdit = (EditText) findViewById(R.id.search_edit);

		cityList.setOnItemClickListener(this);
		searchButton.setOnClickListener(this);
		overButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mode == ListMode.Province) {
			// While the title is visible the header is enabled and row 0 is the search entry; once
			// the search box is open the header is off, so row 0 takes the province branch below.
			if (position == 0 && titleView.getVisibility() == View.VISIBLE) {
				// 唤起键盘
				titleView.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				searchEdit.setFocusable(true);
				searchEdit.requestFocus();
				InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
				// With the header off, notifying redraws the list without the search row while the
				// search box is shown.
				adapter.setHeaderEnabled(false);
				adapter.notifyDataSetChanged();
			} else {
				// The province row's extra is the key that getDataByMode passes to the province
				// query in City mode.
				currentProvince = adapter.getCityAt(position).getExtra();
				changeMode(ListMode.City);
			}
		} else if (mode == ListMode.Search || mode == ListMode.City) {
			CityKey city = adapter.getCityAt(position);
			// The city is added only when the store lacks its value, so picking an already stored
			// city adds no second entry.
			if (!WeatherManager.getInstance(CityAddActivity.this)
					.hasCity(city.value)) {
				WeatherManager.getInstance(CityAddActivity.this).addCity(city);
			}
			adapter.notifyDataSetChanged();
			// The caller gets RESULT_OK with no result Intent right after the add.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.search_button) {
			// 响应搜索点击事件，如果没有输入内容会给出相应提示，如果有则进行相应搜索
			if (!searchEdit.getText().toString().isEmpty()) {
				// The check here uses the untrimmed text, so input of only spaces passes, is
				// trimmed to empty in getDataByMode, runs no search and shows the no-result text.
				changeMode(ListMode.Search);
			} else {
				ToastUtil.makeText(this, R.string.city_search_toast, Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == R.id.over) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("weather_dev", "4" + " onKeyDown:" + keyCode +" mode:" + mode);
		// Back with the search box open in Province mode closes it and restores the header; back
		// in Search or City mode returns to the province list; both consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == ListMode.Province) {
				if (titleView.getVisibility() == View.GONE) {
					titleView.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					noResultView.setVisibility(View.GONE);
					cityList.setVisibility(View.VISIBLE);
					adapter.setHeaderEnabled(true);
					adapter.notifyDataSetChanged();
					return true;
				}
			} else if (mode == ListMode.Search || mode == ListMode.City) {
				changeMode(ListMode.Province);
				return true;
			}
			// Reached for back in Province mode with the title showing, or in Delete mode, before
			// the default back handling.
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	public List<CityKey> getDataByMode(ListMode mode) {
		// Starts empty, so an empty search query or an unhandled mode returns an empty list rather
		// than null.
		List<CityKey> cities = new ArrayList<CityKey>();
		switch (mode) {
		case Province: {
			cities = CityDbUtils.listProvinces(this);
			break;
		}
		case Search: {
			String q = searchEdit.getText().toString().trim();
			if (!q.isEmpty()) {
				cities = CityDbUtils.searchCities(q, this);
			}
			// Visibility is switched here, where the result size is known; a query matching
			// nothing hides the list and shows the no-result text.
			if (cities.size() == 0) {
				cityList.setVisibility(View.GONE);
				noResultView.setVisibility(View.VISIBLE);
			} else {
				cityList.setVisibility(View.VISIBLE);
				noResultView.setVisibility(View.GONE);
			}
			break;
		}
		case City: {
			cities = CityDbUtils.findCitiesByQueryType(this, currentProvince,
					QueryType.PROVINCE);
			break;
		}
		case Delete: {
			cities = WeatherManager.getInstance(this).getCities();
			break;
		}
		default:
		}
		Log.i("weather_dev", "getDataByMode:" + cities.size());
		return cities;
	}

	public void changeMode(ListMode mode) { // 切换显示模式，主要处理控件的显示与数据的刷新
		// The mode is stored first because onItemClick and onKeyDown branch on this field.
		this.mode = mode;
		Log.i("weather_dev", "ChangeMode:" + mode);
		switch (this.mode) {
		case Province:
			titleView.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			noResultView.setVisibility(View.GONE);
			Log.i("weather_dev",
					"search_noresult Visibility:" + noResultView.getVisibility());
			cityList.setVisibility(View.VISIBLE);
			Log.i("weather_dev",
					"city_list Visibility:" + cityList.getVisibility());
			adapter.setHeaderEnabled(true);
			// The Province title is entry 0 of weather_menu_item; Delete mode uses entry 1.
			titleView.setText(getResources()
					.getStringArray(R.array.weather_menu_item)[0]);
			break;
		case Search:
			titleView.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			break;
		case City:
			// City mode only changes the title text and leaves visibility as the previous mode set
			// it.
			titleView.setText(currentProvince);
			break;
		case Delete:
			titleView.setText(getResources().getStringArray(
					R.array.weather_menu_item)[1]);
			overButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// Setting the adapter again makes the ListView rebuild its rows from the new list.
		adapter.setCities(getDataByMode(this.mode), this.mode);
		cityList.setAdapter(adapter);
	}
}
