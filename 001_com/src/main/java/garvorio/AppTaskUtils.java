/*
 * Sorts running Android processes and started services into tasks to keep and tasks to mark, using
 * a stored per-package type (1 keep, -1 not keep), two whitelists read from files, and cached
 * home-launcher lookups. A lazily built singleton loads every row of the apprunning table into
 * appTypes, and setAppType writes a change through to that table. getRunningApps walks the running
 * processes first and then the started services, merges them into one ProcessItem per package, and
 * lets applyTypeMark set each item's flags. It reports progress to an optional callback and
 * returns the marked items. The whitelist arrays are static and are replaced under whiteListLock;
 * the import methods replace the file, reread it and drop the singleton so the next getInstance
 * reloads the database.
 */
package garvorio;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.os.SystemClock;

import com.daldato.optimizer.engine.process.ProcessItem;
import com.daldato.optimizer.engine.process.ProcessScanCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppTaskUtils {
	/** 是否输出调试信息 */
	private static final boolean debugEnabled = EngineConfig.DEBUG;

	private static final String TAG = "AppTaskUtils";
	/**
	 * An entry ending in "." matches as a prefix and any other entry matches only exactly (see
	 * isSystemPackage).
	 */
	private static final String[] systemPrefixes = new String[] {
			"com.android.providers.", "system", "com.android.phone", "android",
			"com.android.systemui" };
	private static final Object whiteListLock = new Object();
	/**
	 * These stay empty until a load or reload method runs, so isWhitelisted sees no entries before
	 * that.
	 */
	private static String[] processWhiteList = new String[] {};
	private static String[] systemWhiteList = new String[] {};
	/**
	 * Timestamps are SystemClock.elapsedRealtime milliseconds; 0 means the value was never
	 * queried.
	 */
	private static String cachedHomePackage = null;
	private static long cachedHomeTime = 0;
	private static String cachedDefaultHome = null;
	private static long cachedDefaultHomeTime = 0;
	/**
	 * Filled only by getHomeApps and returned to callers as this same shared list.
	 */
	private static ArrayList<String> homeApps = new ArrayList<String>();

	private static AppTaskUtils instance = null;
	/**
	 * Maps package to stored type (1 keep, -1 not keep); a missing key reads as 0 through
	 * getCachedType. Most accessors synchronize on the map itself.
	 */
	private final HashMap<String, Integer> appTypes = new HashMap<String, Integer>();
	private final RunningAppDbHelper dbHelper;

	/**
	 * Copies every stored row into appTypes once, so later lookups don't touch the database until
	 * the instance is released.
	 */
	private AppTaskUtils(Context ctx) {
		dbHelper = new RunningAppDbHelper(ctx.getApplicationContext());
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = db.query("apprunning", new String[] {"p_name", "p_type" }, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			appTypes.put(cursor.getString(0), cursor.getInt(1));
		}
		cursor.close();
		db.close();
	}

	/** 加载进程白名单,先导入默认的白名单 */
	public static void loadProcessWhiteList(Context ctx) {
		synchronized (whiteListLock) {
			// A flag below 1 means the default file has not been prepared yet; setting it to 1
			// makes this happen once per stored config.
			if (ConfigPrefs.getConfigInt(ctx, "process_whitelist", 0) < 1) {
				WhiteListFile.prepareFile(ctx, "process_white_list.txt");
				ConfigPrefs.putConfigInt(ctx, "process_whitelist", 1);
			}
			// Reads the file only while the array is empty, so repeat calls keep the current list;
			// a file that yields no lines is reread on every call.
			if (processWhiteList.length <= 0) {
				processWhiteList = WhiteListFile.readLines(ctx, "process_white_list.txt");
			}
		}
	}

	public static void reloadProcessWhiteList(Context ctx) {
		synchronized (whiteListLock) {
			processWhiteList = WhiteListFile.readLines(ctx, "process_white_list.txt");
		}
	}

	/** 加载系统白名单,先导入默认的白名单 */
	public static void loadSystemWhiteList(Context ctx) {
		synchronized (whiteListLock) {
			if (ConfigPrefs.getConfigInt(ctx, "system_whitelist", 0) < 1) {
				WhiteListFile.prepareFile(ctx, "system_white_list.txt");
				ConfigPrefs.putConfigInt(ctx, "system_whitelist", 1);
			}
			if (systemWhiteList.length <= 0) {
				systemWhiteList = WhiteListFile.readLines(ctx, "system_white_list.txt");
			}
		}
	}

	public static void reloadSystemWhiteList(Context ctx) {
		synchronized (whiteListLock) {
			systemWhiteList = WhiteListFile.readLines(ctx, "system_white_list.txt");
		}
	}

	/**
	 * Deletes the stored row, swallowing any delete exception and always closing the database,
	 * then evicts the cached entry so getCachedType returns 0 for this package.
	 */
	public static void removeRunningApp(Context ctx, String packageName) {
		RunningAppDbHelper helper = new RunningAppDbHelper(ctx);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db != null) {
			try {
				db.delete("apprunning", "p_name=?", new String[] { packageName });
			} catch (Exception e) {
			} finally {
				db.close();
			}
		}
		if (instance != null) {
			instance.evictCachedType(packageName);
		}
	}

	private void evictCachedType(String packageName) {
		synchronized (appTypes) {
			appTypes.remove(packageName);
		}
	}

	// 未设定时，白名单和桌面程序保持，其余不保持
	private int resolveAppType(Context ctx, AppInfo info) {
		String packageName = info.packageName;

		int type = getCachedType(packageName);
		if (type == 0) {
			if (isWhitelisted(ctx, packageName, info.isSystem)
					|| packageName.equals(getDefaultHomePackage(ctx))
					|| packageName.equals(getHomePackage(ctx))) {
				type = 1;
			} else {
				type = -1;
			}
		}

		return type;
	}

	/**
	 * 获取AppTaskUtils实例/
	 */
	public static synchronized AppTaskUtils getInstance(Context ctx) {
		if (instance == null) {
			instance = new AppTaskUtils(ctx);
		}
		return instance;
	}

	/**
	 * After this, the next getInstance builds a new instance and rereads the table, so a cache
	 * evicted or changed meanwhile is rebuilt from the database.
	 */
	private static synchronized void releaseInstance() {
		if (instance != null) {
			instance = null;
		}
	}

	public static synchronized ArrayList<String> getHomeApps(Context context) {

		// The query runs only while the list is empty, so an empty result is retried on the next
		// call. A package with several home activities is added once per activity.
		if (homeApps.isEmpty()) {

			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			final PackageManager packageManager = context.getPackageManager();
			final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);

			for (int n = 0; (apps != null) && (n < apps.size()); n++) {
				ResolveInfo info = apps.get(n);
				String homePackage = info.activityInfo.packageName;
				homeApps.add(homePackage);
			}
			Collections.sort(homeApps);
		}

		return homeApps;
	}

	/**
	 * 保存运行的APP和其处理方式
	 * 
	 * @param packageName
	 *            包名
	 * @param type
	 *            处理方式：1，保持;-1，不保持
	 */
	public void setAppType(String packageName, int type) {
		// put returns the previous value, or null for a new key. Example: stored -1 and set -1
		// writes nothing, while set 1 updates the row.
		Integer last = 0;
		synchronized (appTypes) {
			last = appTypes.put(packageName, type);
		}

		if (last == null || type != last) {
			ContentValues values = new ContentValues();
			values.put("p_name", packageName);
			values.put("p_type", type);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// replace overwrites the existing row because p_name is the primary key.
			db.replace("apprunning", null, values);
			db.close();
		}
	}

	/**
	 * 获取包的处理方式
	 * 
	 * @param packageName
	 *            包名
	 * @return 对应的处理方式 1，保持;-1，不保持;0，未知不处理
	 */
	public int getCachedType(String packageName) {
		synchronized (appTypes) {
			return appTypes.containsKey(packageName) ? appTypes.get(packageName)
					: 0;
		}
	}

	/**
	 * 获取所有已保存的程序处理方式
	 * 
	 * @param ctx
	 *            ctx
	 * @return 所有已保存的程序 (key:package; value:type)
	 *         1：保持；-1：不保持（需要处理）；未保存的用户程序根据内置逻辑来决定
	 */
	public HashMap<String, Integer> getAppTypes(Context ctx) {
		// Packages with a stored type get that type; the others are included only when isUserApp
		// accepts them, with a type from resolveAppType that is not saved. Example: a system
		// package with no stored type is left out.
		final HashMap<String, Integer> types = new HashMap<String, Integer>();

		final List<AppInfo> apps = AppScanner.getInstalledApps(ctx);
		for (AppInfo app : apps) {
			if (!appTypes.containsKey(app.packageName)) {
				if (isUserApp(ctx, app.packageName, app.uid)) {
					int type = resolveAppType(ctx, app);
					types.put(app.packageName, type);
				}
			} else {
				types.put(app.packageName, appTypes.get(app.packageName));
			}
		}

		return types;
	}

	/**
	 * 获取当前经过缓存的启动程序
	 * 
	 * @param ctx
	 *            ctx
	 * @return 启动程序的包名
	 */
	public static String getHomePackage(Context ctx) {
		// Refreshed at most once per 30000 ms of elapsedRealtime; the first call always queries.
		if (cachedHomeTime == 0
				|| ((cachedHomeTime + 30000) < SystemClock.elapsedRealtime())) {
			// The result is cached even when it is null, and that null is returned until the
			// 30-second refresh.
			cachedHomePackage = ProcessHelper.queryHomePackage(ctx);
			cachedHomeTime = SystemClock.elapsedRealtime();
		}
		return cachedHomePackage;
	}

	/**
	 * 获取当前经过缓存的默认桌面程序包名（类别 {@link Intent#CATEGORY_HOME} 和
	 * {@link Intent#CATEGORY_DEFAULT}）；解析不到时，如果只有一个桌面程序则取该程序
	 * 
	 * @param ctx
	 *            ctx
	 * @return 启动程序包名;如果没有返回null
	 */
	public static String getDefaultHomePackage(Context ctx) {
		// Refreshes at most once per 300000 ms. When nothing resolves and there is not exactly one
		// home app, cachedDefaultHome keeps its previous value, which may be null.
		if (cachedDefaultHomeTime == 0
				|| ((cachedDefaultHomeTime + 300000) < SystemClock.elapsedRealtime())) {
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_HOME);
			launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
			final PackageManager packageManager = ctx.getPackageManager();
			ResolveInfo resolved = null;
			try {
				resolved = packageManager.resolveActivity(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
			} catch (SecurityException e) {
				// A SecurityException is treated like no resolution and falls through to the
				// home-app list.
				resolved = null;
			}

			if (resolved != null && resolved.activityInfo != null) {
				cachedDefaultHome = resolved.activityInfo.packageName;
			} else {
				ArrayList<String> elements = getHomeApps(ctx);
				if (elements.size() == 1) {
					cachedDefaultHome = elements.get(0);
				}
			}
			cachedDefaultHomeTime = SystemClock.elapsedRealtime();
		}
		return cachedDefaultHome;
	}

	/**
	 * 判断是否为系统应用
	 * 
	 * @param packageName
	 *            包名
	 * @return 是系统包返回true； 否则返回false
	 */
	public static boolean isSystemPackage(String packageName) {
		boolean ret = false;

		// Example: "com.android.providers.media" matches the "com.android.providers." prefix,
		// while "android.foo" does not match because "android" has no trailing dot.
		for (String sysPkg : systemPrefixes) {
			if (packageName.equals(sysPkg)
					|| (sysPkg.endsWith(".") && packageName.startsWith(sysPkg))) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * 取进程对应的包名：pkgList中有与进程名相同的包时返回进程名，
	 * 否则返回pkgList中最后一个包名；pkgList为空时返回进程名
	 *
	 * @param ps
	 *            进程信息
	 * @return 包名
	 */
	public static String getProcessPackage(RunningAppProcessInfo ps) {
		String processName = ps.processName;
		String pkg = null;

		if (ps.pkgList != null) {
			// Example: processName "com.a:remote" with pkgList {"com.a"} returns "com.a"; with
			// pkgList {"com.a", "com.b"} it returns "com.b".
			for (String pn : ps.pkgList) {
				pkg = pn;
				if (pn.equals(processName)) {
					return pn;
				}
			}
		}

		if (pkg != null) {
			return pkg;
		}

		return processName;
	}

	/**
	 * 查询是否用户程序
	 * @param ctx 上下文
	 * @param packageName 包名
	 * @param uid 应用的uid
	 * @return 用户程序则返回true
	 */
	public static boolean isUserApp(Context ctx, String packageName, int uid) {
		// Uids below 10000 belong to the system. This app's own package is
		// never a user app.
		if (uid >= Process.FIRST_APPLICATION_UID) {
			return !isSystemPackage(packageName)
					&& !ctx.getPackageName().equals(packageName);
		}

		return false;
	}

	/**
	 * 查询指定的ProcessItem是否是保持Task
	 * 默认桌面和用户设定的桌面都会保持运行
	 * @param ctx 上下文
	 * @param task 要查询的进程对象
	 * @return true表示保持Task
	 */
	public static boolean isKeepTask(Context ctx, ProcessItem task) {
		// True for the current or default home package, any package that handles the HOME intent,
		// or an item whose isSystemApp flag is set (getRunningApps fills that flag from visibility
		// or the foreground state).
		return task.packageName.equals(getHomePackage(ctx))
				|| task.packageName.equals(getDefaultHomePackage(ctx))
				|| task.isSystemApp || getHomeApps(ctx).contains(task.packageName);
	}

	/**
	 * 判断包属性是否保持
	 * @param ctx 上下文
	 * @param packageName 包名
	 * @param isSystem 是否系统应用
	 * @return true表示保持
	 */
	public static boolean isWhitelisted(Context ctx, String packageName, boolean isSystem) {
		// home app should always be kept
		if (packageName.equals(getHomePackage(ctx))
				|| packageName.equals(getDefaultHomePackage(ctx))) {
			return true;
		}

		// An entry ending in "." matches as a prefix; the system list is checked only when
		// isSystem is true and matches only exactly.
		for (String white : processWhiteList) {
			if (packageName.equals(white)
					|| (white.endsWith(".") && packageName.startsWith(white)))
				return true;
		}

		if (isSystem) {
			for (String sys : systemWhiteList) {
				if (packageName.equals(sys)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 获取运行的APP
	 * 
	 * @param context
	 *            context
	 * @param resolveInfo
	 *            是否解析应用程序信息（名称、图标）
	 * @param checkMemory
	 *            是否获取进程的内存占用
	 * @param autoChecked
	 *            是否取消保持Task的标记
	 * @param callback
	 *            扫描进度回调，可为null
	 * @return 被标记的进程列表
	 */
	public List<ProcessItem> getRunningApps(Context context, boolean resolveInfo,
			boolean checkMemory, final boolean autoChecked, ProcessScanCallback callback) {
		if (callback != null) {
			callback.onScanStart();
		}

		// processTasks keys items by package so later processes and services of the same package
		// reuse one item; allTasks goes to the callback, and markTasks is returned.
		final HashMap<String, ProcessItem> processTasks = new HashMap<String, ProcessItem>();
		final List<ProcessItem> allTasks = new ArrayList<ProcessItem>();
		final ArrayList<ProcessItem> markTasks = new ArrayList<ProcessItem>();

		// search process first
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<android.app.ActivityManager.RunningAppProcessInfo> procs = am
				.getRunningAppProcesses();

		// With no processes, the callback gets an empty list, an empty list is returned, and
		// services are not scanned.
		if (procs == null || procs.size() == 0) {
			if (callback != null) {
				callback.onScanComplete(allTasks);
			}
			return markTasks;
		}

		// At most 100 services are fetched. Skipped processes and services still advance
		// finishedProcess, so progress reaches 100 only at the end. Example: 40 processes and 60
		// services give 20% after the 20th process.
		final List<RunningServiceInfo> services = am.getRunningServices(100);
		final String selfPackageName = context.getPackageName();
		final int totalProcess = procs.size() + services.size();
		int finishedProcess = 0;

		for (RunningAppProcessInfo ps : procs) {
			finishedProcess++;
			// The package name from getProcessPackage is the merge key, so several processes of
			// one package share one item.
			String processName = getProcessPackage(ps);

			if (selfPackageName.equals(processName)) {
				// ignore our own process tasks
				continue;
			}
			ProcessItem ti = processTasks.get(processName);
			// Only the first process of a package builds the item; later ones only add their pid
			// and refresh the memory total.
			if (ti == null) {
				// only user apps should be shown
				if (debugEnabled) {
					EngineLog.debug(TAG, "checking package " + processName + " : " + ps.uid);
				}
				if (!isUserApp(context, processName, ps.uid)) {
					continue;
				}
				ti = new ProcessItem();
				if (resolveInfo) {
					AppInfo info = AppScanner.getAppInfo(context, processName);
					ti.packageName = info.packageName;
					ti.isSystemApp = isVisibleProcess(ps);
					ti.appName = info.getAppName(context);
					ti.icon = info.getIcon(context);
					ti.isRunning = ApkInfoReader.isSystemApp(info.getApplicationInfo(context));
				} else {
					ti.packageName = processName;
					ti.isSystemApp = isVisibleProcess(ps);
					ti.isRunning = ApkInfoReader.isSystemApp(context, processName);
				}

				// 装入配置
				applyTypeMark(context, ti);

				// 如果是自己的处理进程
				if (selfPackageName.equals(processName)) {
					ti.isChecked = false;
					ti.isIgnored = true;
					ti.isKilled = true;
				}

				// With autoChecked set, a keep task is unmarked even when its stored type is -1.
				if (autoChecked) {
					if (ti.isChecked && isKeepTask(context, ti)) {
						ti.isChecked = false;
					}
				}

				if (debugEnabled) {
					EngineLog.debug(
							TAG,
							"package " + processName + ":" + ti.isSystemApp + " mark? "
									+ ti.isChecked + " : "
									+ String.valueOf(homeApps.contains(processName)));
				}
			}

			if (!ti.pids.contains(ps.pid))
				ti.pids.add(ps.pid);

			if (checkMemory) {
				// refresh the memory of the process
				ti.type = getTotalPss(am, ti.pids);
			}

			// The item is re-put and re-checked on each pass; both lists skip duplicates.
			addIfMarked(ti, markTasks);
			processTasks.put(processName, ti);
			if (!allTasks.contains(ti)) {
				allTasks.add(ti);
			}

			if (callback != null) {
				// Integer percentage, e.g. 3 * 100 / 8 gives 37.
				callback.onProcessScanned(ti, finishedProcess * 100 / totalProcess);
			}
		}

		// then search services
		if (services != null) {
			for (RunningServiceInfo servicesInfo : services) {
				finishedProcess++;
				// Only services that are started and not restarting are used; the rest still count
				// toward progress.
				if (servicesInfo.started && (servicesInfo.restarting <= 0)) {
					final String packageName = servicesInfo.service.getPackageName();

					if (selfPackageName.equals(packageName)) {
						// ignore our own services
						continue;
					}

					ProcessItem rti = processTasks.get(packageName);

					// A service whose package already has an item only updates marking and
					// progress; the component name and pid are recorded only when the item is
					// created here.
					if (rti == null) {
						// only user apps should be shown
						if (debugEnabled) {
							EngineLog.debug(TAG, "checking package " + packageName + " : "
									+ servicesInfo.uid);
						}
						if (!isUserApp(context, packageName, servicesInfo.uid)) {
							continue;
						}
						rti = new ProcessItem();
						if (resolveInfo) {
							AppInfo apki = AppScanner.getAppInfo(context, packageName);
							rti.packageName = apki.packageName;
							// For services, isSystemApp takes the service's foreground flag
							// instead of process visibility.
							rti.isSystemApp = servicesInfo.foreground;
							rti.appName = apki.getAppName(context);
							rti.icon = apki.getIcon(context);
							rti.isRunning = ApkInfoReader.isSystemApp(apki.getApplicationInfo(context));
						} else {
							rti.packageName = packageName;
							rti.isSystemApp = servicesInfo.foreground;
							rti.isRunning = ApkInfoReader.isSystemApp(context, packageName);
						}

						// 装入配置
						applyTypeMark(context, rti);

						if (autoChecked) {
							if (rti.isChecked && isKeepTask(context, rti)) {
								rti.isChecked = false;
							}
						}

						if (debugEnabled) {
							EngineLog.debug(TAG, "package " + packageName + " mark? "
									+ rti.isChecked);
						}

						rti.componentNames.add(servicesInfo.service);
						if (!rti.pids.contains(servicesInfo.pid))
							rti.pids.add(servicesInfo.pid);

						if (checkMemory) {
							rti.type = getTotalPss(am, rti.pids);
						}
					}

					addIfMarked(rti, markTasks);
					processTasks.put(packageName, rti);
					if (!allTasks.contains(rti)) {
						allTasks.add(rti);
					}

					if (callback != null) {
						callback.onProcessScanned(rti, finishedProcess * 100
								/ totalProcess);
					}
				}
			}
		}

		if (callback != null) {
			callback.onScanComplete(allTasks);
		}

		return markTasks;
	}

	/**
	 * Example: no stored type, not a home package, but whitelisted gives isKilled true and
	 * isChecked false. A stored -1 gives isChecked true even for a whitelisted package. The
	 * isRunning value is passed as isWhitelisted's isSystem argument.
	 */
	private void applyTypeMark(Context ctx, ProcessItem ti) {
		int specified = getCachedType(ti.packageName);
		if (specified == 0
				&& (ti.packageName.equals(getDefaultHomePackage(ctx)) || ti.packageName
				.equals(getHomePackage(ctx)))) {
			// 默认运行主页不做
			specified = 1;
		}
		ti.isKilled = isWhitelisted(ctx, ti.packageName, ti.isRunning);
		if (specified == 1) {
			ti.isChecked = false;
		} else if (specified == -1) {
			ti.isChecked = true;
		} else {
			// 未知的应用按默认处理
			ti.isChecked = !ti.isKilled;
		}
	}

	private void addIfMarked(ProcessItem proc, List<ProcessItem> list) {
		if (proc.isChecked && !list.contains(proc)) {
			list.add(proc);
		}
	}

	/**
	 * Copies the pids into an int array and sums the values ProcessHelper returns; a null list
	 * gives 0.
	 */
	private int getTotalPss(ActivityManager am, List<Integer> pids) {
		int pss = 0;
		if (pids != null) {
			int[] pidArr = new int[pids.size()];
			for (int i = 0; i < pidArr.length; i++) {
				pidArr[i] = pids.get(i);
			}
			final int[] memSize = ProcessHelper.getProcessMemory(am, pidArr);
			for (int i = 0; i < memSize.length; i++) {
				pss += memSize[i];
			}
		}
		return pss;
	}

	/**
	 * Determines whether the given running process has an importance between
	 * foreground and visible.
	 *
	 * @param ps
	 *            info about the process
	 * @return {@code boolean} whether the process is visible
	 */
	private boolean isVisibleProcess(final RunningAppProcessInfo ps) {
		// Lower importance values mean more important, so this accepts the range from
		// IMPORTANCE_FOREGROUND to IMPORTANCE_VISIBLE inclusive.
		return ps.importance >= RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				&& ps.importance <= RunningAppProcessInfo.IMPORTANCE_VISIBLE;
	}

	/**
	 * import a process whitelist file into internal storage
	 *
	 * @param ctx
	 *            Context
	 * @param file
	 *            whitelist file
	 * @return if the operation succeed
	 */
	public static boolean importProcessWhiteList(Context ctx, File file) {
		String oldFile = "process_white_list.txt";
		String targetName = ctx.getFileStreamPath(oldFile).toString();
		// renameTo moves the file onto the internal whitelist path; when it returns false, the
		// list and the singleton are left unchanged.
		boolean renamed = file.renameTo(new File(targetName));
		if (renamed) {
			reloadProcessWhiteList(ctx);
			releaseInstance();
		}

		return renamed;
	}

	/**
	 * import a system whitelist file into internal storage
	 *
	 * @param ctx
	 *            Context
	 * @param file
	 *            whitelist file
	 * @return if the operation succeed
	 */
	public static boolean importSystemWhiteList(Context ctx, File file) {

		String oldFile = "system_white_list.txt";
		String targetName = ctx.getFileStreamPath(oldFile).toString();
		// Same as the process import: only a successful rename rereads the list and drops the
		// singleton.
		boolean renamed = file.renameTo(new File(targetName));
		if (renamed) {
			reloadSystemWhiteList(ctx);
			releaseInstance();
		}

		return renamed;
	}
}
