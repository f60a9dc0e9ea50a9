/*
 * Shows a grid of tool apps picked from the launcher model's full app list. A tap speaks the title
 * and then launches the app, shows an exit dialog, or opens the help tool (offering to install it
 * first when it is missing). A long press shows a run/uninstall menu when the safety lock is off.
 * loadApps builds shownApps and the adapter; selectedPosition, set on long press, is shared with
 * uninstallSelected and with the package-removed receiver, which reloads the grid when that
 * package is removed. Installing a missing tool stores downloadUrl and enqueues a DownloadManager
 * request whose id goes into downloadId; DownloadReceiver2 installs the file only when a completed
 * download carries that id.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.haolauncher.R;
import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.upgrade.NetworkUtil2;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectToolsBoxActivity extends Activity implements
		OnClickListener {

	public static final int REQUEST_ADD_APP = 1;
	/**
	 * Has the same value as REQUEST_ADD_APP, namely 1.
	 */
	public static final int REQUEST_REMOVE_APP = REQUEST_ADD_APP;
	private final static String TAG = "SelectAppActivity";
	List<AppInfo> shownApps;
	Context context;
	AppAdapter adapter;
	private ELauncherApplication app;
	/**
	 * Written by ScrollListener each time scrolling settles.
	 */
	private int scrollPosition;
	private GridView gridView;
	private String[] excludedClassNames = null;
	private String[] excludedPackageNames = null;
	private String[] blockedClassNames = null;
	private String[] blockedPackageNames = null;
	private PackageRemovedReceiver packageReceiver;
	/**
	 * Shared by the key handlers and the long-click listener; while it is set, the next grid click
	 * only clears it, so the tap that ends a long press does not also launch the app.
	 */
	private boolean longPressed = false;
	ELauncher launcher = null;

	/**
	 * Id returned by DownloadManager.enqueue for the latest request; DownloadReceiver2 ignores
	 * completion broadcasts that carry any other id.
	 */
	private long downloadId;
	/**
	 * Set by openToolPackage before the install dialog opens; downloadApk and DownloadReceiver2
	 * both derive the local APK file name from it.
	 */
	private String downloadUrl;
	private DownloadReceiver2 downloadReceiver;
	/**
	 * Registered in onCreate for the "finish_activity" broadcast and unregistered in onDestroy.
	 */
	private BroadcastReceiver finishReceiver = new FinishReceiver(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		launcher = ELauncherApplication.launcher;
		setContentView(R.layout.select_app_list);
		// Must be loaded before loadApps runs, because loadApps matches every app's class name
		// against this array.
		toolClassNames = getResources().getStringArray(
				R.array.showapps_in_tools);
		app = ELauncherApplication.eLauncherApp;
		context = SelectToolsBoxActivity.this;
		TextView titileView = (TextView) findViewById(R.id.text_top_title);
		titileView.setText(getString(R.string.select_tools_title));
		gridView = (GridView) findViewById(R.id.list_app_gridView);
		gridView.setOnItemClickListener(new ItemClickListener());
		gridView.setOnItemLongClickListener(new LongClickListener());
		// Depends on app, gridView and toolClassNames, which are all set above this call.
		loadApps();

		/*
		 * Register package removed receiver
		 */
		packageReceiver = new PackageRemovedReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI, and a filter with no data scheme would
		// not match them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver,filter);
		IntentFilter finishFilter = new IntentFilter("finish_activity");
		registerReceiver(finishReceiver,finishFilter);

	}

	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parentView, View childView,
				int position, long id) {
			// A click that arrives while a long press is flagged only resets the flag.
			if (longPressed) {
				longPressed = false;
			} else {
				AppInfo appInfo = shownApps.get(position);
				
				TtsManager.getInstance(getBaseContext()).speak(appInfo.title);
				// The exit entry is recognised by class name and help by comparing the title with
				// the localized help string; any other app starts its own launch intent.
				if (appInfo.componentName.getClassName().equals("com.renralia.elauncher.ExitLauncher")) {
					showExitDialog();
				}else if(appInfo.title.equals(getString(R.string.help))) {
					// Opens UserManualActivity when the manual package is installed; otherwise
					// asks whether to download it.
					openToolPackage("com.renralia.usermanual",R.string.help_dialog_title,R.string.help_dialog_content,"http://os.example/apps/usermanual.apk",UserManualActivity.class);
				}else{
					startActivity(appInfo.intent);
				}
			}
		}

	}

	class LongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// With the lock off, the menu is shown and false is returned, leaving the event
			// unconsumed so a click may follow; longPressed ends up true so that click is
			// swallowed. With the lock on, true is returned and longPressed is cleared.
			longPressed = true;
			boolean result = true;
			if (!isSafetyLocked()) {
				MenuDialog dialog = new MenuDialog(SelectToolsBoxActivity.this);
				ArrayList<String> list = new ArrayList<String>();
				list.add(getString(R.string.app_run));
				// Uninstall is offered only when isSystemApp is false, which also excludes this
				// launcher's own package.
				if(!isSystemApp(shownApps.get(position))){
					list.add(getString(R.string.uninstall));
				}
				// Kept for the menu listener, uninstallSelected and PackageRemovedReceiver, which
				// all read the chosen item through this index.
				selectedPosition = position;
				dialog.setItems(list);
				dialog.setItemClickListener(menuClickListener);
				dialog.show();
				Log.d("appname", "app info :" + shownApps.get(position).componentName);
				result = false;
			}
			longPressed = !result;
			return result;
		}

	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		longPressed = true;
		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * Center, Enter and Menu are consumed. The first press starts tracking so onKeyLongPress can
	 * fire, and auto-repeats (repeat count above 0) set longPressed. Up and Down are consumed with
	 * no action, and other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
			if (event.getRepeatCount() == 0) {
				event.startTracking();
				longPressed = false;
			} else {
				longPressed = true;
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Clears the long-press flag when Center, Enter or Menu is released and consumes those keys.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
			if (longPressed) {
				longPressed = false;
			}
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}

		return result;
	}

	ELauncherModel model;
	private List<AppInfo> allApps;
	private String[] toolClassNames;

	/**
	 * Rebuilds shownApps from scratch on each call and installs a new adapter, keeping the order
	 * of allApps. An app is shown when its class name is in toolClassNames or, failing that, when
	 * its lowercased package name contains one of six keywords; for example, "x.y.Calculator"
	 * becomes "x.y.calculator" and is kept.
	 */
	final void loadApps() {
		model = app.getLauncherModel();
		allApps = model.getAllAppsList().data;
		List<AppInfo> topApps = new ArrayList<AppInfo>();
		shownApps = new ArrayList<AppInfo>();

		for (int i = 0; i < allApps.size(); i++) {
			AppInfo tempInfo = allApps.get(i);
			Log.i("bindApps", "tempInfo:" + tempInfo.title + "tempInfo.componentName.getPackageName():"+ tempInfo.componentName.getPackageName()+ "tempInfo.componentName.getClassName():"+ tempInfo.componentName.getClassName());
			boolean isTool = false;
			// Stops at the first matching class name, so an app is added at most once by this
			// loop.
			for(int j=0;j<toolClassNames.length;j++) {
				if(toolClassNames[j].equals(tempInfo.componentName.getClassName())) {
					Log.i("bindApps", "tem222222Info.componentName.getPackageName():"+ tempInfo.componentName.getPackageName());
					topApps.add(tempInfo);
					isTool = true;
					break;
				}
			}
			// The keyword test runs only for apps not already matched by class name, so no app is
			// listed twice.
			if(!isTool) {
				String name = tempInfo.componentName.getPackageName().toLowerCase();
				if(name.contains("clock") 
						|| name.contains("calculator")
						|| name.contains("sound")
						|| name.contains("radio")
						|| name.contains("manage")
						|| name.contains("file")) {
					topApps.add(tempInfo);
				}
			}
		}

		shownApps.addAll(topApps);
		adapter = new AppAdapter(context, shownApps);
		gridView.setAdapter(adapter);
	}

	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				int position = view.getFirstVisiblePosition();
				scrollPosition = position;
			}
		}

	}

	/*
	 * Adapter for the tool grid
	 */
	class AppAdapter extends BaseAdapter {

		private List<AppInfo> items = null;
		private LayoutInflater inflater = null;
		private AppInfo currentItem = null;
		private Context context;

		public AppAdapter(Context context, List<AppInfo> apps) {
			this.context = context;
			items = apps;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position, not the AppInfo; the click listeners read shownApps directly
		 * instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder and rebinds every field on each call. The add
		 * button's tag holds the row's AppInfo, which onClick casts back; the button is set to
		 * GONE here.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.select_app_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Overwritten on every bind, so it only refers to the row being built in this call.
			currentItem = items.get(position);
			holder.icon.setImageBitmap(currentItem.icon);
			holder.nameText.setText(currentItem.title);
			holder.addButton.setOnClickListener(SelectToolsBoxActivity.this);
			holder.addButton.setTag(currentItem);
			holder.addButton.setImageResource(R.drawable.box_btn_insert_normal);
			holder.addButton.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.hll_select_item_add_bg);
			holder.addButton.setContentDescription(getResources().getString(R.string.insert_to_screen));
			return view;
		}

		class ViewHolder {

			ImageView icon;
			TextView nameText;
			ImageView addButton;
			ImageView nailIcon;

			public ViewHolder(View parentView) {
				icon = (ImageView) parentView.findViewById(R.id.item_icon);
				nameText = (TextView) parentView.findViewById(R.id.item_name);
				addButton = (ImageView) parentView.findViewById(R.id.item_image);
				nailIcon = (ImageView) parentView
						.findViewById(R.id.nail_icon);
			}

		}
	}

	/**
	 * When the package is missing, downloadUrl is stored and a ChoiceDialog hands its answer to
	 * InstallDialogListener. Otherwise toolClass starts in a new task with a grow/fade transition.
	 */
	private void openToolPackage(String packageName, int titleId,int contentId, String downloadUrl, Class<?> toolClass) {
		if(!LauncherSubSettings.isPackageInstalled(SelectToolsBoxActivity.this, packageName)) {
			SelectToolsBoxActivity.this.downloadUrl = downloadUrl;
			ChoiceDialog dialog = new ChoiceDialog(SelectToolsBoxActivity.this);
			dialog.setTitle(getString(titleId));
			dialog.setContent(getString(contentId));
			dialog.setResultListener(new InstallDialogListener(SelectToolsBoxActivity.this));
			dialog.show();
		}else {
			Intent intent = new Intent();
			intent.setClass(SelectToolsBoxActivity.this, toolClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.grow_fade_in, R.anim.fast_fade_out);
		}
	}
	
	final void downloadApk() {
		if (LauncherUtilities.isExternalStorageMounted()) {
				if (LauncherUtilities.hasApkFile(LauncherUtilities.getFileNameFromPath(downloadUrl))) {
					LauncherUtilities.installApkFromDir(getApplicationContext(), LauncherUtilities.getFileNameFromPath(downloadUrl));
				}else {
					if(NetworkUtil2.isNetworkConnected(context)) {
				        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
						Request request = new Request(Uri.parse(downloadUrl));
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "hll/apk/" + LauncherUtilities.getFileNameFromPath(downloadUrl));
						request.setTitle("\u4e0b\u8f7d");
						request.setDescription("\u4e0b\u8f7d"+LauncherUtilities.getFileNameFromPath(downloadUrl));
						// DownloadReceiver2 compares this id with each completion broadcast to
						// find this download.
						downloadId = downloadManager.enqueue(request);
					}else {
						ToastUtil.makeText(context, R.string.mms_asr_failed_error_network, Toast.LENGTH_SHORT).show();
					}
				}
		}else {
			ToastUtil.makeText(context, R.string.nosdcard, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void showExitDialog() {
		ChoiceDialog dialog = new ChoiceDialog(SelectToolsBoxActivity.this);
		dialog.setContent(getString(R.string.exit_launcher_content));
		// The user's answer goes to ExitConfirmListener3.
		dialog.setResultListener(new ExitConfirmListener3(SelectToolsBoxActivity.this));
		dialog.show();
	}

	

	/**
	 * Index into shownApps of the last long-pressed item; it starts at 0 and is not adjusted when
	 * loadApps rebuilds the list.
	 */
	int selectedPosition = 0;

	private OnItemClickListener menuClickListener = new MenuItemClickListener(SelectToolsBoxActivity.this);
	
	private boolean isSafetyLocked() {
		return SettingsPrefs.isLockEnabled(this);
	}
	
	/**
	 * Returns true when FLAG_SYSTEM is set or the package is this launcher's own. An unknown
	 * package throws NameNotFoundException, which is caught and yields false.
	 */
	private boolean isSystemApp(AppInfo info){
		boolean result = false;
		String pkName = info.componentName.getPackageName();
		    try {
		        int flags = getPackageManager().getApplicationInfo(pkName, 0).flags;
		      ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(pkName, 0);
		      if((flags & ApplicationInfo.FLAG_SYSTEM) > 0 || pkName.equals(getPackageName()))
		      {
		     result = true;
		      }
		    } catch (NameNotFoundException e) {
		     e.printStackTrace();
		    }
		   return result;
	}
	
	/**
	 * Hands the package at selectedPosition to the system uninstaller through ACTION_DELETE. The
	 * grid is refreshed later by PackageRemovedReceiver, not here.
	 */
	final void uninstallSelected() {
		Uri packageURI = Uri.parse("package:" + shownApps.get(selectedPosition).componentName.getPackageName());
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(packageURI);
		startActivity(intent);
	}

	
	// Insert or remove app to/from screen
	private void toggleScreenShortcut(AppInfo appInfo) {

		// The model's membership check decides the dialog: an absent app gets an insert prompt
		// answered by InsertAppListener, and a present app gets a removal prompt answered by
		// RemoveAppListener. Both speak the dialog title and format the app title into the hint.
		if (!model.hasAppInfo(appInfo)) {
			TtsManager.getInstance(SelectToolsBoxActivity.this.getBaseContext()).speak(SelectToolsBoxActivity.this.getResources().getString(R.string.insert_to_screen));
			String title = SelectToolsBoxActivity.this.getResources().getString(R.string.insert_to_screen);
			String content = String.format(SelectToolsBoxActivity.this.getResources().getString(R.string.insert_to_screen_contact_hint), appInfo.title);
			ChoiceDialog dialog = new ChoiceDialog(SelectToolsBoxActivity.this);
			dialog.setTitle(title);
			dialog.setContent(content);
			dialog.setResultListener(new InsertAppListener(SelectToolsBoxActivity.this, appInfo));
			dialog.show();
			
		} else {
			TtsManager.getInstance(SelectToolsBoxActivity.this.getBaseContext()).speak(SelectToolsBoxActivity.this.getResources().getString(R.string.delete_to_screen));
			String title = SelectToolsBoxActivity.this.getResources().getString(R.string.delete_to_screen);
			String content = String.format(SelectToolsBoxActivity.this.getResources().getString(R.string.remove_from_screen_contact_hint), appInfo.title);
			ChoiceDialog dialog = new ChoiceDialog(SelectToolsBoxActivity.this);
			dialog.setTitle(title);
			dialog.setContent(content);
			dialog.setResultListener(new RemoveAppListener(SelectToolsBoxActivity.this, appInfo));
			dialog.show();
			
		}

	}

	@Override
	public void onClick(final View v) {
		// Only the row's add button is handled; its tag is the AppInfo set in getView, and the
		// safety lock turns the action into a toast.
		if (v != null && v.getId() == R.id.item_image) {
			if(isSafetyLocked()) {
				ToastUtil.makeText(context, R.string.safety_lock_toast, Toast.LENGTH_SHORT).show();
			}else {
				toggleScreenShortcut((AppInfo) v.getTag());
			}
			
		}
	}

	/**
	 * Returns false only when class and package both match at the same index of the two parallel
	 * excluded arrays; a null component returns true. Requires both arrays to be non-null, with
	 * the package array at least as long as the class array.
	 */
	private boolean isAllowed(ComponentName item) {
		boolean result = false;
		if (item != null) {
			String className = item.getClassName();
			String packageName = item.getPackageName();
			for(int i=0;i<excludedClassNames.length;i++) {
				if(excludedClassNames[i].equals(className)&&excludedPackageNames[i].equals(packageName)) {
					return result;
				}
			}
		}
		result = true;
		return result;
	}

	/**
	 * Returns the first index where class and package both match in the parallel blocked arrays.
	 * Returns -1 for a null item, null arrays, an empty array or no match.
	 */
	private int indexOfBlocked(ComponentName item) {
		int result = -1;
		if (item != null) {
			if (blockedClassNames != null && blockedPackageNames != null) {
				String className = item.getClassName();
				String packageName = item.getPackageName();
				int length = blockedClassNames.length;
				if (length == 0) {
					return result;
				} else {
					for (int i = 0; i < length; i++) {
						if (blockedClassNames[i].equals(className)
								&& blockedPackageNames[i].equals(packageName)) {
							result = i;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Releases the receivers registered in onCreate and onResume before the activity goes
		// away.
		unregisterReceiver(packageReceiver);
		unregisterReceiver(finishReceiver);
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	/*
	 * Reloads the apps when the selected package has been removed.
	 */
	private class PackageRemovedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Guards against an index that points past the end of a list that has since shrunk.
			if (selectedPosition >= shownApps.size()) {
				return;
			}
			String packageName = shownApps.get(selectedPosition).componentName.getPackageName();
			// Reloads only when the removed package is the selected one, by comparing "package:"
			// plus its name with the broadcast's data string.
			if(packageName != null && (("package:"+packageName).equals(intent.getDataString()))){
				adapter.notifyDataSetChanged();
				loadApps();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		// Registered on the first resume only and kept until onDestroy, so completions are still
		// received while the activity is paused.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadReceiver2();
			registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}

	class DownloadReceiver2 extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra gives -1, which never equals an id returned by enqueue.
			long reference = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);

			if (reference != downloadId) {
				return;
			}else
				LauncherUtilities.installApkFromDir(getApplicationContext(),LauncherUtilities.getFileNameFromPath(downloadUrl));

		}
	}

}
