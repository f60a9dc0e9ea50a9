/*
 * Lists the apps held by the launcher model in a grid so the user can launch them, add or remove
 * them on the home screen, or uninstall them. onCreate reads hidden-app and top-app package/class
 * pairs from resource arrays, then reloadApps filters the model's list and orders it into groups
 * for AppAdapter. A tap launches an app or opens the exit dialog. A long tap opens a menu handled
 * by MenuClickListener, and each cell's action button goes through onClick to a confirm dialog.
 * The longPressed flag is shared by the key handlers and both item listeners, so a tap that ends a
 * long press does not launch anything.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.sms.ChoiceDialog;
import com.renralia.elauncher.sms.MenuDialog;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.elauncher.view.MessageDialog;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAppActivity extends Activity implements OnClickListener {

	public static final int TOP_APPS_MODE = 1;
	public static final int DOWNLOAD_APPS_MODE = 1;

	private static final String TAG = "SelectAppActivity";
	private static final String PREFS_NAME = "com.renralia.elauncher_preferences";
	private static final String KEY_FIRST_ENTER = "first_enter_app";
	/**
	 * Static, so one value is shared by every instance. When false, reloadApps shows only the
	 * third group (apps neither listed as top nor held by the model), and the long-press menu has
	 * no insert/delete entry.
	 */
	public static boolean groupTopApps = true;

	Context context;
	private List<AppInfo> appInfos;

	ELauncherModel model; // 模型
	AppAdapter adapter; // 适配器
	private GridView gridView; // 显示应用程序列表
	private PackageRemovedReceiver packageReceiver; // 更新receiver
	List<AppInfo> visibleApps;
	/**
	 * Parallel arrays: entry i of the class array and entry i of the package array form one pair,
	 * filled in onCreate.
	 */
	private String[] hiddenClassNames = null;
	private String[] hiddenPackageNames = null;

	private String[] topClassNames = null;
	private String[] topPackageNames = null;
	private boolean longPressed = false;

	private ELauncherApplication application;
	ELauncher launcher = null;

	private BroadcastReceiver finishReceiver = new FinishReceiver(this);
	// 长点id
	int selectedIndex = 0;
	/**
	 * Updated by ScrollPositionListener only when scrolling comes to rest.
	 */
	private int scrollPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		launcher = ELauncherApplication.launcher;
		setContentView(R.layout.select_app_list);

		// The array holds flat pairs, package name at even indexes and class name at odd ones;
		// integer division drops a trailing odd entry, so 7 entries give 3 pairs.
		String[] hideApps = getResources().getStringArray(R.array.hideapps);
		hiddenClassNames = new String[hideApps.length / 2];
		hiddenPackageNames = new String[hideApps.length / 2];
		for (int i = 0; i < hiddenClassNames.length; i++) {
			hiddenPackageNames[i] = hideApps[2 * i];
			hiddenClassNames[i] = hideApps[2 * i + 1];
		}
		context = this;
		// 获取最顶层应用设置的配置文件列表
		String[] toplist = null;
		// Mode value TOP_APPS_MODE selects the topapps array and 2 selects downloadapps; any other
		// value leaves both top arrays null, so indexOfTopApp returns -1 for every app.
		if (LauncherSubSettings.getAppDownloadState(context) == TOP_APPS_MODE) {
			toplist = getResources().getStringArray(R.array.topapps);
		} else if (LauncherSubSettings.getAppDownloadState(context) == 2) {
			toplist = getResources().getStringArray(R.array.downloadapps);
		}

		// Same pair layout as the hidden list; an empty array also leaves the top arrays null.
		if (toplist != null && toplist.length > 0) {
			topPackageNames = new String[toplist.length / 2];
			topClassNames = new String[toplist.length / 2];
			for (int i = 0; i < topPackageNames.length; i++) {
				topPackageNames[i] = toplist[2 * i];
				topClassNames[i] = toplist[2 * i + 1];

			}
		}

		// Must be set before reloadApps, which takes the launcher model from it.
		application = ELauncherApplication.eLauncherApp;

		// 显示应用程序列表
		gridView = (GridView) findViewById(R.id.list_app_gridView);
		// 添加项目点击事件
		gridView.setOnItemClickListener(new AppClickListener());
		// 添加长项目点击事件
		gridView.setOnItemLongClickListener(new AppLongClickListener());

		// Runs after gridView, context and the name arrays are ready, because reloadApps uses all
		// of them.
		reloadApps(); // 刷新
		packageReceiver = new PackageRemovedReceiver(); // 删除事件广播
		// Package-removed broadcasts carry the package as data of the form package:name, and the
		// filter only matches them once the package data scheme is added.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
		IntentFilter finishFilter = new IntentFilter("finish_activity");
		registerReceiver(finishReceiver, finishFilter);
		showFirstEnterDialog();
	}

	/**
	 * The flag is written right after the dialog is shown, so the dialog appears on the first
	 * entry only, even when it is dismissed without pressing its button.
	 */
	private void showFirstEnterDialog() {
		SharedPreferences p = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int mResult = p.getInt(KEY_FIRST_ENTER, 0);
		Log.d("jia", "mResult:" + mResult);
		if(mResult==0){
			String contenTitle=this.getResources().getString(R.string.selectappactivity_dialog_title);
				MessageDialog selectAppDialog = new MessageDialog(this);
				selectAppDialog.setTitle(contenTitle);
				selectAppDialog.setButtonText(this.getString(R.string.know_buttons));
				selectAppDialog.setButtonListener(new KnowListener(this));
				selectAppDialog.show();
		}
		
		if (mResult == 0) {
			SharedPreferences.Editor mEditor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			mEditor.putInt(KEY_FIRST_ENTER, 1);
			mEditor.commit();
		}
	}
	/**
	 * Only keys on which onKeyDown called startTracking are reported here, so this marks an
	 * ongoing long press.
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {

		longPressed = true;

		return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * Up/down are returned as handled without doing anything. For enter, center and menu, the
	 * first press (repeat count 0) starts tracking so a long press can be detected and clears the
	 * flag; auto-repeats set it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_MENU:
			if (event.getRepeatCount() == 0) {
				event.startTracking();
				longPressed = false;
			} else {

				longPressed = true;
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Releasing enter, center or menu clears the long-press flag; up/down are again swallowed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean handled = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;

		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_MENU:
			if (longPressed) {
				longPressed = false;
			}
			break;

		default:
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	/**
	 * Each model app passes these checks in order: the download main activity goes to the top
	 * group when grouping is on; resource-hidden and ConfigLoader-hidden apps are skipped; class
	 * names containing any listed substring are dropped; listed top apps join the top group; the
	 * launcher's own two activities are dropped; the rest are split by whether the model already
	 * holds them.
	 */
	final void reloadApps() {

		model = application.getLauncherModel();
		appInfos = model.getAllAppsList().data;
		List<AppInfo> topApps = new ArrayList<AppInfo>();
		List<AppInfo> selectedApps = new ArrayList<AppInfo>();
		List<AppInfo> otherApps = new ArrayList<AppInfo>();
		visibleApps = new ArrayList<AppInfo>();
		// 遍历应用程序
		for (int i = 0; i < appInfos.size(); i++) {

			AppInfo appInfo = appInfos.get(i);
			if (groupTopApps && appInfo.intent.getComponent().getClassName().equals("com.renralia.appdownload.act.MainAct")) {
				topApps.add(appInfo);
				continue;
			}

			if (!isNotHidden(appInfo.intent.getComponent())) {
				continue;
			}

            if(ConfigLoader .isHidden(appInfo .intent.getComponent())){
                continue;
            }
            String clsName = appInfo.intent.getComponent().getClassName();
            // The match is case-sensitive: a class such as com.android.deskclock.DeskClock is
            // dropped because of its lowercase clock, while a class that only contains Clock is
            // kept.
            if(clsName.contains("clock") || clsName.contains("calculator") || clsName.contains("sound") || clsName.contains("radio") || clsName.contains("manage") || clsName.contains("file")){
                continue;
            }
			if (indexOfTopApp(appInfo.intent.getComponent()) != -1) {

				topApps.add(appInfo);
				continue;
			}
            if(appInfo.componentName!=null){
                if(appInfo.componentName.getClassName().equals("com.renralia.elauncher.ELauncher")){
                    Log.d("elauncher", "remove   app :" + appInfo.componentName.getClassName());
                    continue;
                }
                else if (appInfo.componentName.getClassName().equals("com.renralia.elauncher.StartActivity")) {
                    Log.d("elauncher", "remove   app :" + appInfo.componentName.getClassName());
                    continue;
                } else{
                    Log.d("elauncher", "add  app :" + appInfo.componentName.getClassName());
                }
            }
			if (!model.hasAppInfo(appInfo)) {
				otherApps.add(appInfo);
			} else {
				selectedApps.add(appInfo);
			}
		}
		// Final order is top apps, then apps the model holds, then the rest; with four top, two
		// held and ten other apps, positions 0 to 3, 4 to 5 and 6 to 15.
		if (groupTopApps) {
			visibleApps.addAll(topApps);
			visibleApps.addAll(selectedApps);
		}
		visibleApps.addAll(otherApps);
		// 添加适配器
		adapter = new AppAdapter(context, visibleApps);
		gridView.setAdapter(adapter);

	}

	private void showExitDialog() {
		ChoiceDialog choiceDialog = new ChoiceDialog(this);
		choiceDialog.setContent(getString(R.string.exit_launcher_content));
		choiceDialog.setResultListener(new ExitConfirmListener3(this));
		choiceDialog.show();
	}

	/**
	 * 判断是否开启了安全锁
	 */
	private boolean isSafetyLockOn() {
		return SettingsPrefs.isLockEnabled(this);
	}

	/**
	 * 判断是否是系统应用
	 */
	private boolean isSystemApp(AppInfo appInfo) {
		// True when the package has FLAG_SYSTEM or is this launcher itself; if the package is not
		// found, the exception is logged and false is returned, so the uninstall entry is offered.
		String pkgName = appInfo.componentName.getPackageName();
		boolean isSystemApp = false;
		try {
			int flags = getPackageManager().getApplicationInfo(pkgName, 0).flags;
			getPackageManager().getApplicationInfo(pkgName, 0);
			if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0 || pkgName.equals(this.getPackageName())) return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isSystemApp;
	}

	/**
	 * 移除程序
	 */
	final void uninstallSelected() {
		// Hands the package URI to the system uninstall screen via ACTION_DELETE; the index comes
		// from the last long press, so visibleApps must not have changed since that menu opened.
		Uri packageURI = Uri.parse("package:" + visibleApps.get(selectedIndex).componentName.getPackageName());
		Intent uninstallIntent = new Intent();

		uninstallIntent.setAction(Intent.ACTION_DELETE);
		uninstallIntent.setData(packageURI);
		startActivity(uninstallIntent);

	}

	/**
	 * The title is spoken through TTS, then a confirm dialog is shown; the chosen listener carries
	 * the AppInfo and performs the insert or removal.
	 */
	void toggleScreenShortcut(AppInfo appInfo) {
		boolean hasAppInfo = model.hasAppInfo(appInfo);
		if (!hasAppInfo) {
			TtsManager.getInstance(getBaseContext()).speak(getResources().getString(R.string.insert_to_screen));
			String titleString = getResources().getString(R.string.insert_to_screen);
			String contenTitle = String.format(getResources().getString(R.string.insert_to_screen_contact_hint),
					appInfo.title);
			ChoiceDialog choiceDialog = new ChoiceDialog(this);
			choiceDialog.setTitle(titleString);
			choiceDialog.setContent(contenTitle);
			choiceDialog.setResultListener(new InsertToScreenListener(this, appInfo));
			choiceDialog.show();
		} else {
			TtsManager.getInstance(getBaseContext()).speak(getResources().getString(R.string.delete_to_screen));
			String titleString = getResources().getString(R.string.delete_to_screen);
			String contenTitle = String.format(getResources().getString(R.string.remove_from_screen_contact_hint),
					appInfo.title);
			ChoiceDialog choiceDialog = new ChoiceDialog(this);
			choiceDialog.setTitle(titleString);
			choiceDialog.setContent(contenTitle);
			choiceDialog.setResultListener(new RemoveFromScreenListener(this, appInfo));
			choiceDialog.show();
		}
	}

	class ScrollPositionListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Records the first visible position only when scrolling stops, not on every scroll
			// frame.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				scrollPosition = view.getFirstVisiblePosition();
			}
		}
	}

	class AppLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The flag makes the following item click get ignored. Returning false leaves the
			// event unconsumed, while the safety-lock path returns true, so no click follows and
			// the flag is cleared.
			longPressed = true;
			if (isSafetyLockOn()) {
				longPressed = false;
			} else {
				MenuDialog appLongClickDialog = new MenuDialog(SelectAppActivity.this);
				ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.app_run));
				// Menu entries are built in order: run, then insert or delete when grouping is on,
				// then uninstall for non-system apps. A non-system app not on screen gives run,
				// insert, uninstall; with grouping off it gives run, uninstall.
				if (groupTopApps) {
					if (!model.hasAppInfo(visibleApps.get(position))) {
						items.add(getString(R.string.insert_to_screen));
					} else {
						items.add(getString(R.string.delete_to_screen));
					}
				}

				if (!isSystemApp(visibleApps.get(position))) {
					items.add(getString(R.string.uninstall));
				}
				// Stored before the menu opens so the menu handler and uninstallSelected act on
				// this item.
				selectedIndex = position;
				appLongClickDialog.setItems(items);
				appLongClickDialog.setItemClickListener(menuClickListener);
				appLongClickDialog.show();
				Log.d("appname", "app info :" + visibleApps.get(position).componentName);
				return false;
			}

			return true;
		}
	}

	/**
	 * Created with this activity so the menu handler can reach its state and helpers.
	 */
	private OnItemClickListener menuClickListener = new MenuClickListener(this);

	class AppClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click arriving after a long press is consumed here and only resets the flag.
			if (longPressed)
				longPressed = false;
			else {
				AppInfo info = visibleApps.get(position);
				TtsManager.getInstance(getBaseContext()).speak(info.title);
				// The ExitLauncher entry asks for confirmation instead of being started.
				if (info.componentName.getClassName().equals("com.renralia.elauncher.ExitLauncher")) {
					showExitDialog();
				} else {
					startActivity(info.intent);
				}
			}

		}
	}

	@Override
	public void onClick(View view) {
		// Only the per-cell action button routes clicks here; its tag holds the AppInfo bound in
		// getView.
		if (null == view || view.getId() != R.id.item_image)
			return;
		// With the safety lock on, only a toast is shown and the home screen stays unchanged.
		if (isSafetyLockOn()){
			ToastUtil.makeText(context, R.string.safety_lock_toast, Toast.LENGTH_SHORT).show();
		} else{
			AppInfo appInfo = (AppInfo) view.getTag();
			toggleScreenShortcut(appInfo);
		}

	}

	/**
	 * 应用程序选择适配器
	 *
	 */
	class AppAdapter extends BaseAdapter {

		private List<AppInfo> items = null;
		private LayoutInflater inflater = null;
		private AppInfo appInfo = null;
		private Context context;

		public AppAdapter(Context context, List<AppInfo> items) {
			this.context = context;
			this.items = items;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the AppInfo; the listeners read visibleApps directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
			ImageView nailIcon;
			ImageView actionButton;

			public ViewHolder(View v) {
				icon = (ImageView) v.findViewById(R.id.item_icon);
				name = (TextView) v.findViewById(R.id.item_name);
				nailIcon = (ImageView) v.findViewById(R.id.nail_icon);
				actionButton = (ImageView) v.findViewById(R.id.item_image);
			}

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled cells reuse their ViewHolder from the tag, so findViewById runs only when a
			// cell is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_app_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			appInfo = items.get(position);

			holder.icon.setImageBitmap(appInfo.icon);

			holder.name.setText(appInfo.title);
			holder.actionButton.setOnClickListener(SelectAppActivity.this);
			// The tag is reset on every bind because a recycled cell may have shown another app.
			holder.actionButton.setTag(appInfo);
			// Apps held by the model get the remove icon, nail marker and delete background, and
			// the rest get the insert style; the content description matches, for accessibility.
			if (model.hasAppInfo(appInfo)) {
				Log.i("XIAONIU", "checkAppInWorkspace-appInfo.intent.getComponent().getClassName():"
						+ appInfo.intent.getComponent().getClassName());
				holder.actionButton.setImageResource(R.drawable.box_btn_remove_normal);

				holder.nailIcon.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.hll_select_item_delete_bg);
				holder.actionButton.setContentDescription(getResources().getString(R.string.delete_to_screen));
			} else {
				holder.actionButton.setImageResource(R.drawable.box_btn_insert_normal);
				holder.nailIcon.setVisibility(View.INVISIBLE);
				convertView.setBackgroundResource(R.drawable.hll_select_item_add_bg);
				holder.actionButton.setContentDescription(getResources().getString(R.string.insert_to_screen));
			}
			return convertView;
		}

	}

	private class PackageRemovedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a removal whose package equals that of the last long-pressed app triggers a
			// reload; other removals are ignored.
			String packageName = visibleApps.get(selectedIndex).componentName.getPackageName();
			if (packageName != null && ("package:" + packageName).equals(intent.getDataString())) {
				// reloadApps then installs a fresh adapter for the rebuilt list.
				adapter.notifyDataSetChanged();
				SelectAppActivity.this.reloadApps();
			}
		}
	}

	/**
	 * 判断应用是否未被隐藏
	 * 
	 * @param name
	 *            应用ComponentName
	 * @return 未隐藏时返回true
	 */
	private boolean isNotHidden(ComponentName name) {
		if (name != null) {
			String className = name.getClassName();
			String packageName = name.getPackageName();
			// Class and package must both match at the same index; a null name counts as not
			// hidden.
			for (int i = 0; i < hiddenClassNames.length; i++) {
				if (hiddenClassNames[i].equals(className) && hiddenPackageNames[i].equals(packageName))
					return false;
			}
		}
		return true;
	}

	private int indexOfTopApp(ComponentName name) {
		// Returns the pair index, or -1 when the name is null, no top list was loaded, or nothing
		// matches; callers only test against -1.
		if (name != null && topClassNames != null && topPackageNames != null) {
			String className = name.getClassName();
			String packageName = name.getPackageName();
			for (int i = 0; i < topClassNames.length; i++) {
				if (topClassNames[i].equals(className) && topPackageNames[i].equals(packageName)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		// Both receivers were registered in onCreate, so they are released here.
		unregisterReceiver(packageReceiver);
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session calls are paired: resume here, pause in onPause.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}
