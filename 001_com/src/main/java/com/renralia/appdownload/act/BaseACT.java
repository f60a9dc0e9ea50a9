/*
 * Lists downloadable apps from the virtual-apps content provider and drives their downloads, with
 * subclasses choosing the category. onCreate builds the views through initViews, then
 * registerReceivers calls the configure hook before registering the observer and starting the
 * async query, so the query filter uses the subclass's apkType. The query result is turned into
 * AppItem rows by loadAppsFromCursor, which also rebuilds progressApps, the map from list position
 * to downloading item that updateProgress hands back to startDownload. Item actions write pause
 * flags to the provider and post message codes to handler for subclasses' handleMessage; onDestroy
 * unregisters everything and drops the lists.
 */
package com.renralia.appdownload.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.appdownload.provider.AppDownloadContract;
import com.renralia.appdownload.provider.AppDownloadContract.VirtualAppColumns;
import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.appdownload.c.ToastUtils;
import com.renralia.appdownload.c.ViewAnimator;
import com.renralia.appdownload.view.AppGridAdapter;
import com.renralia.appdownload.view.AppItem;
import com.renralia.appdownload.view.AppListAdapter;
import com.renralia.appdownload.view.ItemActionListener;
import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.appdownload.virtual.VirtualDownloadManager;
import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.sms.ChoicePopup;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseACT extends Activity implements View.OnClickListener, ItemActionListener {
	/**
	 * Used both as the query token in queryApps and as the maximum task count passed to
	 * getRunningTasks in onStop.
	 */
	private final int defaultFlag = 1;

	public VirtualDownloadManager virtualManager;
	Context context;

	// UI
	private LinearLayout headerLayout;
	private FrameLayout footerLayout;
	LinearLayout slideLayout;
	LinearLayout bottomLayout;
	TextView titleView;
	TextView subtitleView;
	Animation fadeOutAnim;
	private Animation fadeInAnim;
	Button toggleButton;
	ImageView arrowUpView;
	ImageView arrowDownView;
	private GridView gridView;
	protected GridView appGrid;
	private ListView listView;

	protected AppListAdapter uninstalledAdapter;
	private AppListAdapter installedAdapter;

	protected AppGridAdapter gridAdapter;

	private TextView hintView;

	public int pageIndex = 0;
	private int slideDistance;
	private Bitmap defaultIcon;

	/**
	 * Keys are positions in uninstalledApps taken when a row is loaded, values the items whose
	 * download is shown in progress; cleared on every reload and set to null in onDestroy.
	 */
	public Map<Integer, AppItem> progressApps;

	/**
	 * True means the slide panel sits at offset 0; togglePanel flips it as soon as it starts an
	 * animation, not when the animation ends.
	 */
	protected boolean panelExpanded = true;
	private QueryHandler queryHandler = null;

	// 数据查询参数
	protected int apkType = -1;

	// 来源数据
	protected int sourceId = -1;

	protected ArrayList<AppItem> uninstalledApps;
	private ArrayList<AppItem> cachedApps;
	private ArrayList<AppItem> installedApps;
	protected String title;

	/**
	 * togglePanel sets this to false; subclasses skip their adapter refresh in handleMessage while
	 * it is false.
	 */
	protected boolean refreshEnabled = true;

	/**
	 * Set true on each resume, and false when the more-apps screen is opened from moreBtn or when
	 * tryInstallExisting handles an item.
	 */
	public boolean isActive = true;
	/**
	 * Message codes posted to handler; the subclasses treat 100 to 103 alike as a signal to push
	 * uninstalledApps into the adapter again.
	 */
	protected final static int MSG_DATA_CHANGED = 100;
	protected final static int MSG_DOWNLOAD_RESUMED = 101;
	protected final static int MSG_DOWNLOAD_DONE = 102;

	protected final static int MSG_DOWNLOAD_PAUSED = 103;
	protected final static int MSG_SHOW_PROGRESS = 201;

	protected final static int MSG_HIDE_PROGRESS = 202;
	private ELauncherApplication app = null;

	private VirtualCellManager iconCache = null;
	/**
	 * The three receivers are created with this activity, registered in registerReceivers and
	 * unregistered in onDestroy, so the two methods must stay paired.
	 */
	public BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

	public BroadcastReceiver updateReceiver = new UpdateDbReceiver(this);

	public BroadcastReceiver finishReceiver = new DownloadActionReceiver(this);

	public Handler handler = new BaseHandler(this);

	/**
	 * Shares handler with the rest of the activity, so work it posts runs on the same thread as
	 * handleMessage.
	 */
	public ContentObserver appObserver = new DownloadStatusObserver(this, handler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = ELauncherApplication.eLauncherApp;
		context = this;
		// Only fetched here if not yet set; the download methods fetch it again with the
		// application context if it is null.
		if (virtualManager == null) {
			virtualManager = VirtualDownloadManager.getInstance(this);
		}
		fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_in);
		fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_out);
		// Placeholder icon for rows whose icon type is 2 but which carry no image blob.
		defaultIcon = AppUtils.drawableToBitmap(context.getResources()
				.getDrawable(R.drawable.app_default), context);
		progressApps = new HashMap<Integer, AppItem>();
		iconCache = VirtualCellManager
				.getInstance(getApplicationContext());
		// initViews must run first: the query started in registerReceivers fills the lists and
		// adapters that initViews creates.
		initViews();
		registerReceivers();
	}

	public void setHeaderBackground(int resid) {
		if (headerLayout != null) {
			headerLayout.setBackgroundResource(resid);
		}
	}

	/**
	 * Replaces the grid's layout params with wrap-content, weight 1 and the given top margin; does
	 * nothing while gridView is null.
	 */
	public void setGridTopMargin(int topMargin) {
		if (gridView != null) {
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			linearLayoutParams.setMargins(0, topMargin, 0, 0);
			gridView.setLayoutParams(linearLayoutParams);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		// Re-attaches every download recorded in progressApps by calling startDownload with
		// isFirstDownload false.
		updateProgress();
		if (installedAdapter != null) {
			installedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The same uninstalledApps list instance is given to both uninstalledAdapter and gridAdapter,
	 * so changes to it reach both; only the list adapter is attached to the ListView.
	 */
	public void initViews() {
		setContentView(R.layout.main_grid);
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.health).setOnClickListener(this);
		findViewById(R.id.game).setOnClickListener(this);
		findViewById(R.id.life).setOnClickListener(this);
		findViewById(R.id.news).setOnClickListener(this);
		
		listView.setOnItemClickListener(new AppItemClickListener(this));
		listView.setOnItemLongClickListener(new BaseItemLongClickListener(
				this));
		cachedApps = new ArrayList<AppItem>();
		installedApps = new ArrayList<AppItem>();
		installedAdapter = new AppListAdapter(context,
				installedApps);

		uninstalledApps = new ArrayList<AppItem>();
		uninstalledAdapter = new AppListAdapter(context,
				uninstalledApps);
		gridAdapter = new AppGridAdapter(context, uninstalledApps);
		listView.setAdapter(uninstalledAdapter);
	}

	/**
	 * Hook called by registerReceivers before the first query; subclasses set apkType and title
	 * here, and without an override the query filters on -1.
	 */
	public void configure() {
	}

	public void registerReceivers() {
		configure();
		// notifyForDescendants is true, so a change to any item URI below virtualapps also
		// notifies appObserver.
		getContentResolver().registerContentObserver(
				Uri.parse("content://com.renralia.apkdownload.virtual/virtualapps"),
				true, appObserver);
		// The first query starts only after configure has set apkType.
		queryApps();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry package: data URIs; without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);

		IntentFilter updateDbFilter = new IntentFilter(
				AppConstants.ACTION_UPDATE_APK_DB_INFO);
		registerReceiver(updateReceiver, updateDbFilter);

		IntentFilter finishFilter = new IntentFilter();
		finishFilter.addAction(AppConstants.ACTION_FINISH_SELF);
		finishFilter.addAction(AppConstants.ACTION_CANCEL_DOWNLOAD);
		registerReceiver(finishReceiver, finishFilter);
	}

	/**
	 * 获取apps的列表
	 */
	private void queryApps() {
		Log.d("appdownload", "startAsyncQuery ---------mApkType="
				+ apkType);
		try {
			// Created once and reused, so every later requery through observeDownloadChange goes
			// through the same handler.
			if (queryHandler == null) {
				queryHandler = new QueryHandler(context.getContentResolver());
			}
			// The selection filters by category, for example apkType 1001 gives "sort = 1001"; the
			// cursor comes back in onQueryComplete.
			queryHandler.startQuery(defaultFlag, null,
					AppDownloadContract.VirtualAppColumns.CONTENT_URI_NOTIFY,
					null, "sort = " + apkType, null, null);
		} catch (SQLiteException e) {
			Log.e("appdownload", "startAsyncQuery error");
		}
	}

	private final class QueryHandler extends AsyncQueryHandler {
		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Rebuilds the lists from the cursor, then re-attaches tracked downloads only when a
			// network is available.
			loadAppsFromCursor(cursor);
			if(DeviceInfo.isNetworkAvailable(context)){
				updateProgress();
			}
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
		}
	}

	/**
	 * Clears all three collections first, so each query replaces the lists instead of appending to
	 * them. Column indices are looked up once by name before the row loop.
	 */
	private void loadAppsFromCursor(Cursor c) {
		if (installedApps != null) {
			installedApps.clear();
		}
		if (uninstalledApps != null) {
			uninstalledApps.clear();
		}
		if (progressApps != null) {
			progressApps.clear();
		}
		try {
			if (c.moveToFirst()) {
				final int idIdx = c
						.getColumnIndex("_id");
				final int labelIdx = c
						.getColumnIndex("title");
				final int apkIdIdx = c
						.getColumnIndex("appid");

				final int intentURIIdx = c
						.getColumnIndex("intent");
				// 应用所属分类
				final int typeIdx = c
						.getColumnIndex("sort");
				final int sizeIdx = c
						.getColumnIndex("size");

				// 图标类型
				final int iconTypeIdx = c
						.getColumnIndex("iconType");
				final int iconResIdx = c
						.getColumnIndex("iconResource");
				final int packageName = c
						.getColumnIndex("packagename");
				final int desIdx = c
						.getColumnIndex("description");

				final int uriIdx = c
						.getColumnIndex("uri");

				final int iconImageIdx = c
						.getColumnIndex("icon");

				final int isShowProgressIdx = c
						.getColumnIndex(VirtualAppColumns.IS_SHOW_PROGRESS);

				final int progressIdx = c
						.getColumnIndex(VirtualAppColumns.PROGRESS);

				final int isDownloadPauseIdx = c
						.getColumnIndex(VirtualAppColumns.IS_DOWNLOAD_PAUSE);
				final int versionIdx = c
						.getColumnIndex("version");
				do {
					final String uri = c.getString(intentURIIdx);
					final Intent intent;
					try {
						// In a do-while loop, continue evaluates c.moveToNext(), so a row with an
						// unparsable intent URI is skipped and the loop still advances.
						intent = Intent.parseUri(uri, 0);
					} catch (URISyntaxException e1) {
						continue;
					}
					boolean isInstalled = AppUtils.isAppInstalledForIntent(
							context, intent);
					AppItem app = null;
					int iconType = c.getInt(iconTypeIdx);
					String iconRes = c.getString(iconResIdx);
					// An installed app is resolved from the package manager; otherwise the item is
					// built from the row, with the icon chosen by iconType: 1 loads a named
					// resource from this app's package, 2 decodes and scales the blob, and any
					// other value leaves no icon.
					if (isInstalled) {
						app = AppUtils.resolveAppItem(context.getPackageManager(), intent,
								context);
					} else {
						app = new AppItem();
						app.itemType = 10002;
						app.title = c.getString(labelIdx);
						app.packageName = c.getString(packageName);
						Bitmap bitmap = null;
						if (bitmap == null && iconType == 1) {
							bitmap = AppUtils.loadPackageIcon(context,
									context.getPackageName(), iconRes);
							if (bitmap != null) {
								app.setIcon(bitmap);
							}
						} else if (bitmap == null
								&& iconType == 2) {
							byte[] img = c.getBlob(iconImageIdx);
							if (img != null && img.length > 0) {
								Bitmap b = BitmapFactory.decodeByteArray(img,
										0, img.length);
								bitmap = AppUtils.scaleBitmap(b, context);
							} else {
								bitmap = defaultIcon;
								// With no blob, the default icon is shown and cells are requested
								// with apkType plus 10, for example 1001 becomes 1011.
								iconCache.requestVirtualCells(apkType + 10, iconRes);
							}
							if (bitmap != null) {
								app.setIcon(bitmap);
							}
						} else if (bitmap == null) {
							app.setIcon(null);
						}
					}
					// These row values are written for installed and uninstalled items alike,
					// overriding what resolveAppItem filled in.
					app.id = c.getLong(idIdx);
					app.size = c.getLong(sizeIdx);
					app.intent = intent;
					app.description = c.getString(desIdx);
					app.uri = c.getString(uriIdx);
					app.sortType = c.getInt(typeIdx);
					app.iconType = iconType;
					app.appId = c.getString(apkIdIdx);
					app.iconResource = c.getString(iconResIdx);
					app.isDownloading = c.getInt(isShowProgressIdx) == 1 ? true : false;
					app.isPaused = c.getInt(isDownloadPauseIdx) == 1 ? true : false;
					app.progress = c.getInt(progressIdx);
					app.version = c.getString(versionIdx);
					// Every parsed row, installed or not, goes into uninstalledApps; a download
					// flag of 1 also records the item in progressApps under the position indexOf
					// returns right after the add.
					if (uninstalledApps != null) {
						uninstalledApps.add(app);
						if (app.isDownloading) {
							if (uninstalledApps != null) {
								if (progressApps != null) {
									progressApps
											.put(uninstalledApps.indexOf(app),
													app);
								}
							}

						}
					}
				} while (c.moveToNext());
			}
			if (installedAdapter != null) {
				if (installedApps != null) {
					// installedAdapter leaves edit mode whenever its list is empty after the
					// reload.
					if(installedApps.size() <= 0){
						installedAdapter.setEditMode(false);
					}					
					installedAdapter.setItems(installedApps);
					Log.d("appdownload",
							"startAsyncQuery ------------installList:"
									+ installedApps.size());
				}
			}
			if (uninstalledAdapter != null && uninstalledApps != null) {
				uninstalledAdapter.setItems(uninstalledApps);
				Log.d("appdownload",
						"startAsyncQuery ------------unInstalledList:"
								+ uninstalledApps.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * Each key is already in progressApps, so startDownload's containsKey check skips its put and
	 * the map is not changed while it is being iterated.
	 */
	private void updateProgress() {
		if (progressApps != null) {
			if (progressApps.size() > 0) {
				for (Map.Entry<Integer, AppItem> progressInfo : progressApps
						.entrySet()) {
					 Object key = progressInfo.getKey();
					 Object value = progressInfo.getValue();
					if(key != null && value != null){
						if(key instanceof Integer && value instanceof AppItem){
							Integer position = (Integer)key;
							AppItem item = (AppItem)value;
							Log.i("appdownload",
									item.title + "------" + "关联" + "进度");
							startDownload(false, item, position);
						}
					}
				}
			}
		}
	}

	/**
	 * Each category button speaks its label, then opens MoreAppACT with a fixed type value (1000,
	 * 1001, 1003 or 1004); moreBtn passes the current apkType instead.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.health:
			TtsManager.getInstance(this).speak(getString(R.string.health_type));
			// 跳转更多
			intent = new Intent(context, MoreAppACT.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra(AppConstants.APK_TYPE_KEY, 1000);
			startActivity(intent);
			break;

		case R.id.game:
			TtsManager.getInstance(this).speak(getString(R.string.game_type));
			// 跳转更多
			intent = new Intent(context, MoreAppACT.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra(AppConstants.APK_TYPE_KEY, 1001);
			startActivity(intent);
			break;
			
		case R.id.life:
			TtsManager.getInstance(this).speak(getString(R.string.life_type));
			// 跳转更多
			intent = new Intent(context, MoreAppACT.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra(AppConstants.APK_TYPE_KEY, 1003);
			startActivity(intent);
			break;
		case R.id.news:
			TtsManager.getInstance(this).speak(getString(R.string.other_type));
			// 跳转更多
			intent = new Intent(context, MoreAppACT.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra(AppConstants.APK_TYPE_KEY, 1004);
			startActivity(intent);
			break;

		case R.id.moreBtn:
			// 跳转更多
			intent = new Intent(context, MoreAppACT.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra(AppConstants.APK_TYPE_KEY, apkType);
			startActivity(intent);
			isActive = false;
			break;
		case R.id.arrowUp:
		case R.id.arrowDown:
			// Disabling the panel, grid and toggle blocks repeated taps while the slide animation
			// runs.
			slideLayout.setEnabled(false);
			appGrid.setEnabled(false);
			toggleButton.setEnabled(false);
			if (slideDistance <= 0) {
				int distance = context.getResources().getDimensionPixelSize(
						R.dimen.translate_size);
				// Computed once, while still 0 or less: panel height minus translate_size, bottom
				// bar and footer, for example 800 - 40 - 100 - 60 = 600 pixels.
				slideDistance = slideLayout.getHeight() - distance
						- bottomLayout.getHeight() - footerLayout.getHeight();
			}
			togglePanel();
			break;
		}
	}

	
	/**
	 * Expanded slides the panel down from 0 to slideDistance; collapsed fades the bottom bar in
	 * and slides the panel back to 0. The old listener is cleared before a new FadeInListener is
	 * set so only one reacts.
	 */
	private void togglePanel() {
		refreshEnabled = false;
		if (panelExpanded) {
			ViewAnimator.translateView(slideLayout, 0,
					slideDistance, new ShowPanelCallback(
							this));
		} else {
			fadeInAnim.setAnimationListener(null);
			fadeInAnim.setAnimationListener(new FadeInListener(this));
			bottomLayout.startAnimation(fadeInAnim);

			ViewAnimator.translateView(slideLayout, slideDistance, 0,
					new HidePanelCallback(this));
		}
		panelExpanded = !panelExpanded;
	}

	/**
	 * Empty hook; subclasses override it to react to the MSG_ codes posted to handler.
	 */
	public void handleMessage(Message msg) {
	}

	/** A row of the provider changed: query the list again. */
	void observeDownloadChange() {
		queryApps();
	}

	/** Opens an installed app that needs no upgrade through its launch intent. */
	public void openInstalledApp(String packageName, AppItem item) {
		// packageName is not used; the item's stored intent is launched through onIntentResult.
		onIntentResult(item.intent, item);
	}

	@Override
	public void onBackPressed() {
		// A back press first leaves edit mode of the installed list; only the next press closes
		// the activity.
		if (installedAdapter.isEditMode()) {
			installedAdapter.setEditMode(false);
			return;
		}
		super.onBackPressed();
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (isActive) {
		}
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(defaultFlag);

		ComponentName componentInfo = tasks.get(0).topActivity;
		String packageName = componentInfo.getPackageName();
		String className = componentInfo.getClassName();

		Log.e("appdownload", packageName + "====");
		Log.e("appdownload", className + "====");
		if (className != null && className.contains(".Launcher")) {
			sendBroadcast(new Intent(AppConstants.ACTION_FINISH_SELF));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The icon cache is turned off when this screen is destroyed, if it was on.
		VirtualCellManager iconCache = VirtualCellManager.getInstance(
				getApplicationContext());
		if (iconCache.cacheEnabled) {
			iconCache.disableCache();
		}
		// Undoes exactly what registerReceivers registered: three receivers and the content
		// observer.
		unregisterReceiver(packageReceiver);
		unregisterReceiver(updateReceiver);
		unregisterReceiver(finishReceiver);
		getContentResolver().unregisterContentObserver(appObserver);
		if (progressApps != null) {
			progressApps.clear();
			progressApps = null;
		}

		// Once these are null, indexOfPackage, onPause, onResume and onCancel reload
		// uninstalledApps from the adapter.
		if (uninstalledApps != null) {
			uninstalledApps.clear();
			uninstalledApps = null;
		}
		if (installedApps != null) {
			installedApps.clear();
			installedApps = null;
		}

	}

	/**
	 * isFirstDownload only changes the toast text here and is passed on to the download task. When
	 * tryInstallExisting returns true, the item is not tracked and no download starts; otherwise
	 * its position is recorded once in progressApps and a DownloadCallback bound to that position
	 * and item follows the task.
	 */
	public void startDownload(boolean isFirstDownload, AppItem item, int position) {
		if(isFirstDownload){
			ToastUtils.showNoOpToast(this, item.title + " 开始下载", Toast.LENGTH_SHORT);
		}else{
			ToastUtils.showNoOpToast(this, item.title + "开始下载 isStart = false", Toast.LENGTH_SHORT);
		}
		if (item != null && uninstalledAdapter != null) {
			uninstalledApps = uninstalledAdapter.getItems();

			if (virtualManager == null) {
				virtualManager = VirtualDownloadManager.getInstance(getApplicationContext());
			}
			if(virtualManager.tryInstallExisting(item)){
				isActive = false;
				return;
			}
			
			if (!progressApps.containsKey(position)) {
				progressApps.put(position, item);
			}
			virtualManager.startDownloadTask(isFirstDownload, item,
					new DownloadCallback(this, position, item));
		}
	}
	
	/**
	 * Compares the argument with each item's appId, not its packageName, and returns the first
	 * matching index, or -1 when nothing matches or no list is available.
	 */
	public int indexOfPackage(String packageName) {
		if (uninstalledApps == null) {
			uninstalledApps = uninstalledAdapter.getItems();
		}
		if (uninstalledApps != null) {
			for (int i = 0, len = uninstalledApps.size(); i < len; i++) {
				AppItem info = uninstalledApps.get(i);
				if (info.appId.equals(packageName)) {
					return i;
				}
			}
		}
		return -1;
	}
	@Override
	public void onItemClick(AppItem item, int position) {
		// Bytes to megabytes rounded half-up to two places, for example 1,500,000 bytes gives
		// 1.4305 and then 1.43.
		float sizeMb = (float) (item.size / 1024.0 / 1024.0);
		BigDecimal b = new BigDecimal(sizeMb);
		sizeMb = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		
		String total = getResources().getString(
				R.string.app_download)+" " + sizeMb+"MB";
		Resources res = getResources();
		ChoicePopup popup = new ChoicePopup(this);
		popup.setTitle(AppUtils.parseLocalizedText(item.title
				.toString()) + res.getString(R.string.apk_not_installed));
		popup.setContent( AppUtils.parseLocalizedText(item.description) );
		// The popup's confirm button hands the item and its position to InstallConfirmListener.
		popup.setConfirmListener(new InstallConfirmListener(this, item, position));
		popup.show();

	}

	/**
	 * Asks for confirmation with a ChoicePopup; the confirm button hands item and position to
	 * ConfirmListener.
	 */
	final void showNetworkDialog(AppItem item, int position) {
		ChoicePopup popup = new ChoicePopup(this);
		popup.setTitle(getResources().getString(
				R.string.network_tips));
		popup.setContent(getResources().getString(R.string.network_content));
		popup.setConfirmListener(new ConfirmListener(this, item, position));
		popup.show();
	}

	@Override
	public boolean onIntentResult(Intent intent, Object v) {
		boolean result = false;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToastRes(this,
					R.string.activity_not_found_more, Toast.LENGTH_SHORT);
		} catch (SecurityException e) {
			ToastUtils.showToastRes(this,
					R.string.activity_not_found_more, Toast.LENGTH_SHORT);
		}
		return result;
	}

	@Override
	public void onPause(AppItem item, int position) {
		ToastUtils.showNoOpToast(
				this,  item.title + getString(R.string.pause_download), Toast.LENGTH_LONG);
		item.isPaused = true;
		if (uninstalledApps == null) {
			uninstalledApps = uninstalledAdapter.getItems();
		}
		ContentValues cv = new ContentValues();
		cv.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 1);
		Uri uri = AppDownloadContract.VirtualAppColumns.buildItemUri(item.id,
				false);
		getContentResolver().update(uri, cv, null, null);
		if (uninstalledApps != null && uninstalledApps.size() > position) {
			uninstalledApps.set(position, item);
		}

		handler.sendEmptyMessage(MSG_DOWNLOAD_PAUSED);
		if (virtualManager == null) {
			virtualManager = VirtualDownloadManager.getInstance(getApplicationContext());
		}
		virtualManager.pauseDownload(String.valueOf(item.appId));
	}

	@Override
	public void onResume(AppItem item, int position) {
		if (virtualManager == null) {
			virtualManager = VirtualDownloadManager.getInstance(getApplicationContext());
		}
		// Without a network the download stays paused and its notification is dismissed, with
		// appId parsed as an int for the notification id, so a non-numeric appId throws
		// NumberFormatException.
		if(!DeviceInfo.isNetworkAvailable(this)){
			ToastUtils.showToast(this, getString(R.string.no_net), Toast.LENGTH_SHORT);
			virtualManager.dismissNotification(Integer
					.parseInt(item.appId));
			return;
		}
		ToastUtils.showNoOpToast(
				this,  item.title + getString(R.string.resume_download), Toast.LENGTH_SHORT);
		item.isPaused = false;
		if (uninstalledApps == null) {
			uninstalledApps = uninstalledAdapter.getItems();
		}
		// Mirrors onPause with the pause flag set to 0, then lets handleDownloadClick restart the
		// download.
		ContentValues cv = new ContentValues();
		cv.put(VirtualAppColumns.IS_DOWNLOAD_PAUSE, 0);
		Uri uri = AppDownloadContract.VirtualAppColumns.buildItemUri(item.id,
				false);
		getContentResolver().update(uri, cv, null, null);
		if (uninstalledApps != null && uninstalledApps.size() > position) {
			uninstalledApps.set(position, item);
		}

		handler.sendEmptyMessage(MSG_DOWNLOAD_RESUMED);

		virtualManager.handleDownloadClick(this, item, position);
	}

	@Override
	public void onCancel(AppItem item, int position) {
		if (uninstalledApps == null) {
			uninstalledApps = uninstalledAdapter.getItems();
		}
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(
				res.getString(R.string.cancel_download)
						+ AppUtils.parseLocalizedText(item.title
								.toString()))
				.setCancelable(true)
				.setNegativeButton(R.string.cancel,
						new BaseDismissListener(this))
				.setPositiveButton(R.string.ok,
						new CancelDownloadDialogListener(
								this, item, position));

		AlertDialog dialog = builder.create();
		// The dialog is only shown while the activity is not finishing, since a dialog cannot
		// attach to a window that is going away.
		if (!isFinishing())
			dialog.show();
	}
}
