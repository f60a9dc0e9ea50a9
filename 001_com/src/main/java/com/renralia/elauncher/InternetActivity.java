/*
 * Keeps two inflated layouts and swaps them with setContentView: a home view listing preset sites
 * from the web_title and web_uri arrays plus a search field, and a search view. homeVisible
 * records which one is attached; Back on the search view returns home instead of being passed on,
 * and onResume always returns home. Clicks on the list, the search fields and the search button go
 * to listener classes that receive this activity, and openWebItem hands a site's URL to
 * ACTION_VIEW.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class InternetActivity extends Activity {

	private View homeView;
	private View searchView;
	/**
	 * Search view widgets are looked up and wired only on the first showSearchView.
	 */
	private boolean searchInitialized = false;
	private EditText searchInput;
	private Button searchButton;

	/**
	 * Null until the search view is first shown; showHomeView clears its text once it is set.
	 */
	EditText searchInput2;
	private boolean homeVisible = true;

	public List<WebItem> webItems;
	private ListView webList;
	private WebListAdapter webAdapter;
	private TextView searchItemText;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// The Back event that switches to home is consumed and not passed to super; skipKeyUp is
		// set and cleared within the same call.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && !homeVisible){
			
			showHomeView();
			skipKeyUp = true;
		}
		if(skipKeyUp){
			skipKeyUp = false;
		}else{
			 ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		homeView = inflater.inflate(R.layout.activity_web, null);
		searchView = inflater.inflate(R.layout.activity_web_search, null);
		
		// Must run before the findViewById calls below, since it attaches homeView and assigns
		// searchInput.
		showHomeView();
		
		loadWebItems();
		webList = (ListView) findViewById(R.id.web_list);
		webAdapter = new WebListAdapter(this);
		webList.setAdapter(webAdapter);
		webList.setOnItemClickListener(itemClickListener);
		searchInput.setOnClickListener(searchClickListener);
		searchInput.setOnFocusChangeListener(new UrlFocusChangeListener(this));

	}

	private boolean skipKeyUp = false;
	private void showHomeView() {
		
		// homeView is the same instance each time, so its widgets and listeners persist across
		// switches.
		setContentView(homeView);
		homeVisible = true;
		
		searchInput = (EditText) findViewById(R.id.web_search_view);
		searchInput.requestFocus();
		if (searchInput2 != null) {
			searchInput2.setText("");
		}
	}

	final void showSearchView() {
		
		setContentView(searchView);
		homeVisible = false;

		if (!searchInitialized) {
			searchButton = (Button) findViewById(R.id.web_search_bt);
			searchInput2 = (EditText) findViewById(R.id.web_search_view2);
			searchButton.setOnClickListener(new SearchClickListener(this));

			searchItemText = (TextView) findViewById(R.id.web_search_item_text);
			// Needs at least one web item: the shortcut row shows the title of the last one.
			searchItemText.setText(webItems.get(webItems.size() - 1).title);
			findViewById(R.id.web_search_item).setOnClickListener(new LastHistoryClickListener(this));

			searchInitialized = true;
		}
		
		searchInput2.requestFocus();
		
	}

	/**
	 * Pairs titles[i] with the i-th URI; the URI array must have at least as many entries as the
	 * title array.
	 */
	private void loadWebItems() {
		String[] titles = this.getResources().getStringArray(R.array.web_title);
		String[] uirs = this.getResources().getStringArray(R.array.web_uri);
		webItems = new ArrayList<WebItem>();
		WebItem webItem = null;
		 for(int i = 0; i < titles.length; i++) {
			 webItem = new WebItem();
			 webItem.setTitle(titles[i]);
			 webItem.setUrl(uirs[i]);
			 webItems.add(webItem);
		 }
	}
	
	final void openWebItem(WebItem webItem){
		Uri uri = Uri.parse(webItem.getUrl());
		// The system picks the handler; with none, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		// Resets to the home view on every resume, even if the search view was showing when the
		// activity paused.
		setContentView(homeView);
		homeVisible = true;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private Handler handler = new Handler();
	private View.OnClickListener searchClickListener = new InternetActionClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);
	
	class WebItem {
		private String title;
		private String url;

		private WebItem() {
		}
		
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
		
	}

	/**
	 * Reads the outer webItems on every call, so loadWebItems must run before the adapter is
	 * attached; getItem returns the WebItem itself.
	 */
	private class WebListAdapter extends BaseAdapter{
		
		private LayoutInflater inflater = null;
	
		class WebItemViewHolder{
			TextView title;

			public WebItemViewHolder(View view) {
				title = (TextView) view.findViewById(R.id.web_item);
			}
		}
		
		public WebListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return webItems.size();
		}

		@Override
		public Object getItem(int position) {
			return webItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WebItemViewHolder holder = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.web_list_item, null);
				holder = new WebItemViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (WebItemViewHolder) convertView.getTag();
			}
			
			holder.title.setText(webItems.get(position).title);
			return convertView;
		}
		
	}
}
