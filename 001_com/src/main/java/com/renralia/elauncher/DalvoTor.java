/*
 * Shows a grid of six fixed service entries and launches the tapped one. loadApps builds entry i
 * from titles[i], icons[i] and activityClasses[i], so grid position equals array index. Positions
 * 2 to 4 open a local activity when a package is installed; otherwise downloadUrl is kept and a
 * confirm dialog is shown. installUpdate installs that APK from storage or queues it with
 * DownloadManager, and DownloadCompleteReceiver installs it once the queued id completes. The
 * longPressed flag, set by key and long-click handlers and cleared by the click handler, stops a
 * long press from also launching an entry. Receivers registered in onCreate and onResume are
 * unregistered in onDestroy.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.model.Shortcut;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.upgrade.NetworkUtil2;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for each cell's item_image button; getView tags that button with its
 * AppInfo so onClick can read it back.
 */
public class DalvoTor extends Activity implements View.OnClickListener {
	private static final String TAG = "DalvoTor";
	Context context;

	ELauncher launcher = null;
	
	private ELauncherApplication app;
	
	private String[] excludedClassNames = null;
	private String[] excludedPackageNames = null;

	private String[] hiddenClassNames = null;
	private String[] hiddenPackageNames = null;

	private List<AppInfo> appList;

	private PackageRemovedReceiver packageReceiver;
	private DownloadCompleteReceiver downloadReceiver;
	/**
	 * Id returned by the last DownloadManager.enqueue; each new download overwrites it, so only
	 * the most recent one can trigger an install.
	 */
	private long downloadId;
	/**
	 * Set by launchOrPrompt before the confirm dialog; installUpdate and DownloadCompleteReceiver
	 * both derive the APK file name from it, so it must be set before either runs.
	 */
	private String downloadUrl;

	AppGridAdapter appAdapter;
	private GridView grid;
	ELauncherModel model;

	private String[] toolNames;

	/**
	 * Set when a select or menu key repeats or long-presses, or when a cell is long-clicked; the
	 * next item click sees it, clears it and does nothing.
	 */
	private boolean longPressed = false;
	
	/**
	 * titles, icons and activityClasses are parallel: index i of each forms grid entry i, so they
	 * must keep the same length and order, and ItemClickListener's position checks assume indexes
	 * 2 to 4 hold TITLE_SHANGCHENG, TITLE_LIFE_CIRCLE and TITLE_TING.
	 */
	private String[] titles = {TITLE_DIRECTOR, TITLE_JIANKANG, TITLE_SHANGCHENG, TITLE_LIFE_CIRCLE, TITLE_TING, TITLE_FEEDBACK};
	private int[] icons = {R.drawable.director, R.drawable.health_service, R.drawable.ll_mall, R.drawable.life,
			R.drawable.listen, R.drawable.app_helper_logo};
	private String[] activityClasses = {ACT_DIRECTOR, ACT_JIANKANG, ACT_LLMALL, ACT_LIFE_CIRCLE, ACT_SUBSCRIBE, ACT_SUGGESTION};
	
	List<AppInfo> shownApps;

	/**
	 * Registered in onCreate for the ACTION_FINISH_ACTIVITY broadcast and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new FinishActivityReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		launcher = ELauncherApplication.launcher;
		setContentView(R.layout.select_app_list);
		
		toolNames = getResources().getStringArray(R.array.showapps_in_tools);
		
		app = ELauncherApplication.eLauncherApp;
		model = app.getLauncherModel();
		context = this;
		TextView tv = (TextView) findViewById(R.id.text_top_title);
		tv.setText(getString(R.string.service_title));
		grid = (GridView) findViewById(R.id.list_app_gridView);
		grid.setOnItemClickListener(new ItemClickListener());
		// grid must already be assigned, because loadApps sets the adapter on it.
		loadApps();
		packageReceiver = new PackageRemovedReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI; without this data scheme the filter would not
		// match them.
		filter.addDataScheme("package");
		this.registerReceiver(packageReceiver, filter);
		IntentFilter finishFilter = new IntentFilter(ACTION_FINISH_ACTIVITY);
		this.registerReceiver(finishReceiver, finishFilter);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Android only reports a long press for keys tracked by startTracking in onKeyDown.
		longPressed = true;
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// Up and down are consumed here and not passed to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
			ret = true;
			// The first down starts tracking so onKeyLongPress can fire later; an auto-repeat down
			// marks the press as long straight away.
			if(event.getRepeatCount() == 0) {
				event.startTracking();
				longPressed = false;
			}
			else {
				longPressed = true;
			}
			break;
		default:
			ret =  super.onKeyDown(keyCode, event);
			break;
		}
		
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		
			ret = true;
			break;
		
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
			ret = true;
			// Releasing a select or menu key resets the long-press flag for the next press.
			if(longPressed) {
				longPressed = false;
			}
			break;
		default:
			ret =  super.onKeyUp(keyCode, event);
			break;
		}
		
		return ret;
	}

	/**
	 * builds the service entries shown in the grid
	 */
	final void loadApps() {
		// Rebuilt from scratch on each call, together with a new adapter, so
		// PackageRemovedReceiver can call this to refresh the grid.
		shownApps = new ArrayList<AppInfo>();
		for(int i = 0; i < titles.length; i++){
			Shortcut item = new Shortcut();
			item.iconResId = icons[i];
			item.title = titles[i];
			Intent intent = new Intent();
			// Resolves the class name within this app's package; for example entry 5 targets
			// ACT_SUGGESTION.
			intent.setClassName(this, activityClasses[i]);
			item.intent = intent;
			shownApps.add(item);
		
		}
		appAdapter = new AppGridAdapter(context, shownApps);
		grid.setAdapter(appAdapter);
	}
	
	/**
	 * Binds each entry's icon and title into a recycled cell view.
	 */
	class AppGridAdapter extends BaseAdapter {
		private List<AppInfo> appItems = null;
		private LayoutInflater inflater = null;
		private AppInfo currentItem = null;
		private Context context;

		class AppViewHolder {
			ImageView icon;
			TextView name;
			ImageView nailIcon;
			ImageView button;

			public AppViewHolder(View view) {
				icon = (ImageView) view.findViewById(R.id.item_icon);
				name = (TextView) view.findViewById(R.id.item_name);
				nailIcon = (ImageView) view.findViewById(R.id.nail_icon);
				button = (ImageView) view.findViewById(R.id.item_image);
			}
		}

		public AppGridAdapter(Context context, List<AppInfo> appItems) {
			this.context = context;
			this.appItems = appItems;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return appItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the entry; click handling indexes shownApps
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppViewHolder holder = null;
			final int pos = position;
			// View-holder pattern: a cell is inflated only when no recycled view is given, and its
			// holder is cached in the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_app_item, null);
				holder = new AppViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (AppViewHolder) convertView.getTag();
			}
			currentItem = this.appItems.get(pos);
			// The bitmap is decoded from the entry's resource id on every bind.
			holder.icon.setImageBitmap(BitmapFactory.decodeResource(getResources(), currentItem.iconResId));
			holder.name.setText(currentItem.title);
			
			// The button is tagged with the entry for onClick, then hidden; the listener and tag
			// stay set while it is GONE.
			holder.button.setOnClickListener(DalvoTor.this);
			holder.button.setTag(currentItem);
			holder.button.setImageResource(R.drawable.box_btn_insert_normal);
			holder.button.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.hll_select_item_add_bg);
			holder.button.setContentDescription(getResources()
					.getString(R.string.insert_to_screen));

			return convertView;
		}
	}

	/**
	 * Passed to each MenuDialog built by ItemLongClickListener.
	 */
	private AdapterView.OnItemClickListener menuClickListener = new AppGridItemClickListener(this);

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// A click that follows a long press is swallowed once.
			if(longPressed) {
				longPressed = false;
				return;
			}
			
			// Entries 2 to 4 open third-party apps, which are downloaded first if missing
			if(2 == position){
				launchOrPrompt("com.uucun51009195.android.cms", R.string.llsc_dialog_title, R.string.llsc_dialog_content, "http://os.vendor.example/apps/llsc.apk", LianLuoMallActivity.class);
			}else if(4 == position){
				launchOrPrompt("com.ximalaya.ting.android", R.string.ximalaya_dialog_title, R.string.ximalaya_dialog_content, "http://os.vendor.example/apps/Ximalaya_0401.apk", ListenToNewsActivity.class);
			}else if(3 == position){
				launchOrPrompt("com.caredear.life", R.string.lifeCircle_dialog_title, R.string.lifeCircle_dialog_content, "http://os.vendor.example/apps/zixunquan.apk", LifeCircleActivity.class);
			}else{
				// Positions 0, 1 and 5 speak the title aloud, then start the intent built in
				// loadApps.
				AppInfo appInfo = shownApps.get(position);
				TtsManager.getInstance(getBaseContext()).speak(appInfo.title);
				startActivity(appInfo.intent);
			}
		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Set first so the click that may follow this long press is ignored.
			longPressed = true;
			// With the lock setting on, the long click is consumed and no menu appears.
			if (isSafetyLocked()) {
				return true;
			}
			MenuDialog menu = new MenuDialog(DalvoTor.this);
			ArrayList<String> items = new ArrayList<String>();
			items.add(getString(R.string.app_run));
			// Run is always offered; Uninstall only for entries isSystemApp rejects.
			if (!isSystemApp(shownApps.get(position))) {
				items.add(getString(R.string.uninstall));
			}
			
			// Stored for uninstallSelected and PackageRemovedReceiver, which both read the entry
			// at this index.
			selectedIndex = position;
			menu.setItems(items);
			menu.setItemClickListener(menuClickListener);
			menu.show();
			
			Log.d("appname", "app info :" + shownApps.get(position).componentName);

			// Returns false, so the long click is reported as not consumed.
			return false;
		}
	}

	/**
	 * packageName is only used for the installed check; when installed, the local class cls is
	 * launched in a new task with the custom transition, not the package itself.
	 */
	private void launchOrPrompt(final String packageName, int title, int content, String url, final Class cls){
		if (!LauncherSubSettings.isPackageInstalled(this, packageName)) {
			// Saved before the dialog so installUpdate or the download receiver can read it later.
			downloadUrl = url;
			final ChoiceDialog choiceDialog = new ChoiceDialog(this);
			choiceDialog.setTitle(getString(title));
			choiceDialog.setContent(getString(content));
			choiceDialog.setResultListener(new ApkDirConfirmListener(this));
			choiceDialog.show();
		}else{
			Intent launchIntent = new Intent();
			launchIntent.setClass(this, cls);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launchIntent);
			overridePendingTransition(R.anim.grow_fade_in, R.anim.fast_fade_out);
		}
	}
	
	/**
	 * Needs mounted storage, else a no-sdcard toast. An APK already present under the name derived
	 * from downloadUrl is installed directly; otherwise, with a network, a download is queued;
	 * with neither, a network-error toast is shown.
	 */
	final void installUpdate(){
		if(LauncherUtilities.isExternalStorageMounted()){
			if(LauncherUtilities.hasApkFile(LauncherUtilities.getFileNameFromPath(downloadUrl))){
				LauncherUtilities.installApkFromDir(getApplicationContext(), LauncherUtilities.getFileNameFromPath(downloadUrl));
			}else if(NetworkUtil2.isNetworkConnected(context)){
				DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
				// Saved in the public Downloads directory under hll/apk/, using the same derived
				// file name.
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "hll/apk/" +
						LauncherUtilities.getFileNameFromPath(downloadUrl));
				request.setTitle("下载");
				request.setDescription("下载"+LauncherUtilities.getFileNameFromPath(downloadUrl));
				// Kept so DownloadCompleteReceiver can ignore completions of other downloads.
				downloadId = downloadManager.enqueue(request);
			}else{
				ToastUtil.makeText(context, R.string.mms_asr_failed_error_network, Toast.LENGTH_SHORT).show();
			}
		}else{
			ToastUtil.makeText(context, R.string.nosdcard, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK to the caller's intent, then returns true only if startActivity
	 * did not throw. ActivityNotFoundException and SecurityException both show the same toast and
	 * are logged with tag; other exceptions propagate.
	 */
	public boolean startIntentSafely(Intent intent, Object tag) {
		boolean started = false;

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
			overridePendingTransition(R.anim.grow_fade_in, R.anim.fast_fade_out);
			started = true;
		} catch (ActivityNotFoundException e) {
			int toastId = R.string.activity_not_found;
			ToastUtil.makeText(this, toastId, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Unable to launch. tag=" + tag + " intent=" + intent, e);
		} catch (SecurityException e) {
			int toastId = R.string.activity_not_found;
			ToastUtil.makeText(this, toastId, Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Launcher does not have the permission to launch " + intent
					+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
					+ "or use the exported attribute for this activity. " + "tag="
					+ tag + " intent=" + intent, e);
		}

		return started;
	}

	private void showExitDialog() {
		final ChoiceDialog confirmDialog = new ChoiceDialog(this);
		confirmDialog.setContent(getString(R.string.exit_launcher_content));
		confirmDialog.setResultListener(new ExitConfirmListener2(this));
		confirmDialog.show();
	}

	private boolean isSafetyLocked() {
		return SettingsPrefs.isLockEnabled(this);
	}

	/**
	 * True when the package has the FLAG_SYSTEM bit or is this launcher's own package; an unknown
	 * package is logged and treated as not system. Requires a non-null componentName.
	 */
	private boolean isSystemApp(AppInfo appInfos) {
		String pckName = appInfos.componentName.getPackageName();
		try {
			final int systemFlags = getPackageManager().getApplicationInfo(pckName, 0).flags;
			final ApplicationInfo info = getPackageManager().getApplicationInfo(pckName, 0);
			// FLAG_SYSTEM is bit 0, so any flags value with that bit set gives a result above
			// zero.
			if (((systemFlags & ApplicationInfo.FLAG_SYSTEM) > 0)
					|| pckName.equals(getPackageName())) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Refreshes the grid only when the removed package is the one at selectedIndex.
	 */
	private class PackageRemovedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ComponentName component = shownApps.get(selectedIndex).componentName;
			String packageName = component == null ? null : component.getPackageName();
			// Example: selected package com.example.app matches only the data string
			// package:com.example.app; a null component or any other package returns early.
			if (packageName == null || !("package:" + packageName).equals(intent.getDataString())) {
				return;
			}
			
			appAdapter.notifyDataSetChanged();
			// loadApps also replaces the adapter, so the grid is rebuilt from the fixed arrays.
			loadApps();
		}
	}
	
	/**
	 * Opens the system uninstall screen for the entry at selectedIndex, as set by the last long
	 * click; a completed removal then reaches PackageRemovedReceiver.
	 */
	final void uninstallSelected() {
		Uri uri = Uri.parse("package:" + shownApps.get(selectedIndex).componentName.getPackageName());
		Intent it = new Intent();
		it.setAction(Intent.ACTION_DELETE);
		it.setData(uri);
		startActivity(it);
	}

	/**
	 * Chooses by whether the model already holds this entry: if not, it offers adding, otherwise
	 * removing. Each path speaks the action label, fills the entry title into the matching hint
	 * with String.format, and shows a ChoiceDialog whose listener is bound to the entry.
	 */
	void toggleScreenShortcut(AppInfo tag) {
		if (!model.hasAppInfo(tag)) {
			TtsManager.getInstance(getBaseContext()).speak(getResources().getString(R.string.insert_to_screen));
			String title = getResources().getString(R.string.insert_to_screen);
			String content = String.format(getResources().getString(
					R.string.insert_to_screen_contact_hint), tag.title);

			final ChoiceDialog choiceDialog = new ChoiceDialog(this);
			choiceDialog.setTitle(title);
			choiceDialog.setContent(content);
			choiceDialog.setResultListener(new AddToHomeConfirmListener(this, tag));
			choiceDialog.show();
		} else {
			TtsManager.getInstance(getBaseContext()).speak(getResources().getString(R.string.delete_to_screen));
			String title = getResources().getString(R.string.delete_to_screen);
			String content = String.format(getResources().getString(
					R.string.remove_from_screen_contact_hint), tag.title);

			final ChoiceDialog choiceDialog = new ChoiceDialog(this);
			choiceDialog.setTitle(title);
			choiceDialog.setContent(content);
			choiceDialog.setResultListener(new RemoveFromHomeConfirmListener(this, tag));
			choiceDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		// A null view is ignored; only the item_image button is handled.
		if(view == null){
			return;
		}
		int viewId = view.getId();
		if(viewId == R.id.item_image){
			// With the lock on, a toast is shown instead of the dialog.
			if(isSafetyLocked()){
				int toastID = R.string.safety_lock_toast;
				ToastUtil.makeText(context, toastID, Toast.LENGTH_SHORT).show();
			}else{
				AppInfo tag = (AppInfo)view.getTag();
				toggleScreenShortcut(tag);
			}
		}
	}

	private boolean isAllowed(ComponentName componentName) {
		if (componentName != null) {
			String className = componentName.getClassName();
			String packageName = componentName.getPackageName();

			for (int i = 0; i < excludedClassNames.length; i++) {
				if (excludedClassNames[i].equals(className)
						&& excludedPackageNames[i].equals(packageName)) {
					return false;
				}
			}
		}

		return true;
	}

	private int indexOfHidden(ComponentName componentName) {
		if (componentName != null) {
			String className = componentName.getClassName();
			String packageName = componentName.getPackageName();

			if (hiddenClassNames != null && hiddenPackageNames != null) {
				for (int i = 0; i < hiddenClassNames.length; i++) {
					if (hiddenClassNames[i].equals(className)
							&& hiddenPackageNames[i].equals(packageName)) {
						return i;
					}
				}
			}
		}

		return -1;
	}

	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE) {
				firstVisibleIndex = view.getFirstVisiblePosition();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Each receiver registered in onCreate or onResume is released here, before
		// super.onDestroy.
		this.unregisterReceiver(packageReceiver);
		this.unregisterReceiver(finishReceiver);
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, paired with onPause.
		MobclickAgent.onResume(this);
		// Registered at most once per activity instance, however often onResume runs.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadCompleteReceiver();
			registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses -1 when the extra is missing; only a completion whose id equals downloadId
			// installs the APK named from downloadUrl.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if(id == downloadId){
				LauncherUtilities.installApkFromDir(getApplicationContext(), 
						LauncherUtilities.getFileNameFromPath(downloadUrl));
			}
		}
	}
	
	private int firstVisibleIndex;
	/**
	 * Grid labels, in the same order as icons and activityClasses.
	 */
	private static final String TITLE_DIRECTOR = "远程定位";
	private static final String TITLE_JIANKANG = "健康服务";
	private static final String TITLE_SHANGCHENG = "联络商城";
	private static final String TITLE_LIFE_CIRCLE = "资讯圈";
	private static final String TITLE_TING = "听新闻";
	private static final String TITLE_FEEDBACK = "意见反馈";
	/**
	 * Fully qualified activity class names passed to Intent.setClassName in loadApps.
	 */
	private static final String ACT_DIRECTOR = "com.renralia.elauncher.remotelocation.getserial_num.DirectorActivity";
	private static final String ACT_JIANKANG = "com.renralia.jiankang.JiankangActivity";
	private static final String ACT_LLMALL = "com.renralia.elauncher.LianLuoMallActivity";
	private static final String ACT_LIFE_CIRCLE = "com.renralia.elauncher.ListenToNewsActivity";
	private static final String ACT_SUBSCRIBE = "com.renralia.elauncher.ListenToNewsActivity";
	private static final String ACT_SUGGESTION = "com.renralia.elauncher.SuggestionActivity";
	/**
	 * Custom broadcast action that finishReceiver listens for.
	 */
	private static final String ACTION_FINISH_ACTIVITY = "finish_activity";
	
	public static final int MODE_ADD = 1;
	public static final int MODE_REMOVE = 1; 
	/**
	 * Index of the last long-clicked entry; 0 until then, so a removal broadcast before any long
	 * click checks entry 0.
	 */
	int selectedIndex = 0;
}
