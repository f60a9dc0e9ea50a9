/*
 * Static helpers for the call and SMS blocking engine: they record and remove user spam reports
 * and queue them for upload, look up a number's attribution in the local database through an
 * in-memory cache, clean up numbers, and decide whether the current time falls in the configured
 * blocking window. Blocked SMS go either to this package or to another running app with a receiver
 * for the processing action, chosen at random by weights from a profiles file. loadProfiles,
 * reached through initProfiles, must run first: it fills pkgProbabilities, which
 * computeProbabilities turns into per-dispatch dispatchProbabilities that pickTargetPackage
 * samples. The caches and probability maps are static and shared by every caller.
 */
package garvorio;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.CallLog;
import android.text.TextUtils;

import com.daldato.optimizer.engine.EngineException;
import com.daldato.optimizer.engine.EngineIntentService;
import com.daldato.optimizer.engine.antispam.AntiSpamConstants;
import com.daldato.optimizer.engine.antispam.AntiSpamSettings;
import com.daldato.optimizer.engine.antispam.AntiSpamConstants.Weekday;
import com.daldato.optimizer.engine.antispam.InterceptSmsReceiver;
import com.daldato.optimizer.engine.antispam.model.CommunicationRecord.SystemCallLog;
import com.daldato.optimizer.engine.antispam.model.ContactInfo.ContactNumber;
import com.daldato.optimizer.engine.antispam.model.TimeInterval;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import garvorio.SmsLog.UploadReport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

public class AntiSpamUtil {
	private static final boolean DEBUG = EngineConfig.debugLog;

	/**
	 * Five-character prefixes that normalizeNumber drops from the front of a number; only the
	 * first five characters after cleanup are tested against this set.
	 */
	private static final Set<String> knownPrefixes = new DialPrefixSet();

	/**
	 * Matches every character other than a plus sign or a digit, so normalizeNumber keeps only '+'
	 * and 0-9.
	 */
	private static final Pattern nonDigitPattern = Pattern
			.compile("[^+\\d]");

	public static void broadcast(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}

	/**
	 * Sends the stranger event with block type BLOCK_TYPE_11 as a plain broadcast; nothing is
	 * returned or awaited.
	 */
	public static void sendStrangerEvent(Context context) {
		Intent i = new Intent(AntiSpamConstants.ACTION_SPAM_STRANGER_EVENT);
		i.putExtra(AntiSpamConstants.BlockTypeExtras.EXTRA_BLOCK_TYPE,
		        AntiSpamConstants.BlockTypeExtras.BLOCK_TYPE_11);
		broadcast(context, i);
	}

	/**
	 * 标记骚扰
	 */
	public static long saveSpamRecord(Context context, String number, String name) {
		// Stores the report locally first and then queues an upload; the label text becomes its
		// PhoneLabelUtils index, which is -1 for a name that is not a known label, and the last
		// UploadReport argument is 0 here against 1 in deleteSpamRecords.
		long result = AntispamDatabase.getInstance(context).insertReportNumber(number, name);
		int type = PhoneLabelUtils.getLabelIndex(name);
		UploadReport uploadReport = new UploadReport(number, type, name, 0);
		if (uploadReport != null) {
			AntiSpamReporter.reportPendingEvent(context, null,
					uploadReport);
		}
		return result;
	}

	/**
	 * 删除骚扰标记
	 */
	public static int deleteSpamRecords(Context context, String number) {
		// Removes the local report and queues an upload with type -1, an empty name and a final
		// argument of 1; the returned count comes from the database delete.
		int result = AntispamDatabase.getInstance(context).deleteReportNumber(number);
		UploadReport uploadReport = new UploadReport(number, -1,
				"", 1);
		AntiSpamReporter.reportPendingEvent(context, null,
				uploadReport);
		return result;

	}

	public static boolean isAntiSpamType(int type) {
		return type == 52;
	}

	public static void startEngineService(Context context, String action) {
		Intent i = new Intent(context, EngineIntentService.class);
		i.setAction(action);
		context.startService(i);
	}

	/**
	 * Number-to-location results shared by all callers; null results are cached too, because the
	 * lookup tests containsKey rather than the value, so a number with no match is not queried
	 * again until clearCache.
	 */
	private static HashMap<String, String> locationCache = new HashMap<String, String>();

	/**
	 * 获取来电号码的归属地,有缓存机制
	 * 
	 * @return 归属地
	 */
	public static String getCachedAttribution(Context context, String phoneNum) {
		String result = null;
		if (locationCache.containsKey(phoneNum)) {
			result = locationCache.get(phoneNum);
		} else {
			result = queryLocation(context, phoneNum);
			locationCache.put(phoneNum, result);
		}
		return result;
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		if (!locationCache.isEmpty()) {
			locationCache.clear();
		}
	}

	/**
	 * Goes through queryAttribution, so a number counts as attributed if either its raw or its
	 * normalized form has a contact match.
	 */
	public static boolean hasAttribution(Context context, String phoneNum) {
		String attribution = queryAttribution(context, phoneNum);

		return attribution != null;
	}

	/**
	 * 检查电话号码是否存在于黑名单
	 *
	 * @return 黑名单返回true，否则返回false
	 */
	public static boolean isBlacklisted(Context context, String phoneNumber) {
		// The blacklist and whitelist checks run the same missed-call query and differ only in the
		// fifth argument, 2 here and 1 in isWhitelisted; any returned row counts as a match.
		ArrayList<SystemCallLog> logs = AntispamDatabase.getInstance(context).getCallLogs(
		        -1, CallLog.Calls.MISSED_TYPE, -1, phoneNumber,
		        2, true);
		return logs != null && !logs.isEmpty();
	}

	/**
	 * 检查电话号码是否存在于白名单
	 *
	 * @return 白名单返回true，否则返回false
	 */
	public static boolean isWhitelisted(Context context, String phoneNumber) {
		ArrayList<SystemCallLog> logs = AntispamDatabase.getInstance(context).getCallLogs(
		        -1, CallLog.Calls.MISSED_TYPE, -1, phoneNumber,
		        1, true);
		return logs != null && !logs.isEmpty();
	}

	public static String queryAttribution(Context context, String phoneNumber) {
		// Tries the number as given first and normalizes only on a miss; e.g. "+86 138-0000-0000"
		// that finds nothing raw is retried as "+8613800000000", or with its first five characters
		// removed if they are a known prefix.
		String location = queryLocation(context, phoneNumber);
		if (location == null) {
			String normalizeNumber = normalizeNumber(phoneNumber);
			location = queryLocation(context, normalizeNumber);
		}
		return location;
	}

	public static String queryLocation(Context context, String phoneNumber) {
		// Takes the name of the first contact the database returns for the number; an empty list
		// yields null.
		ArrayList<ContactNumber> location = AntispamDatabase.getInstance(context)
		        .getContactsByNumber(phoneNumber);
		return location.isEmpty() ? null : location.get(0).name;
	}

	/**
	 * 去除前缀，返回纯手机号码。
	 */
	public static String stripPrefix(String numbertoStrip, String prefix) {
		String result = null;
		// Null or empty input returns null here, whereas normalizeNumber hands it back unchanged.
		if (TextUtils.isEmpty(numbertoStrip)) {
			result = null;
		} else {
			// Cuts everything up to and including the first '6': for "+8613800000000" that is
			// index 2, leaving "13800000000"; for a "0086" start it is index 3.
			if (numbertoStrip.startsWith("+86")
					|| numbertoStrip.startsWith("0086")) {
				numbertoStrip = numbertoStrip.substring(numbertoStrip
						.indexOf('6') + 1);
			}
			if (prefix != null) {
				// A number that starts with prefix is returned with that prefix cut off and without
				// normalizing. Other non-empty input goes through normalizeNumber.
				if (numbertoStrip.startsWith(prefix)) {
					result = numbertoStrip.substring(prefix.length());
					return result;
				}
			}
			result = normalizeNumber(numbertoStrip);
		}
		return result;
	}

	public static String normalizeNumber(String phone) {
		// Null or empty input is returned as is.
		if (!TextUtils.isEmpty(phone)) {
			Matcher m = nonDigitPattern.matcher(phone);
			phone = m.replaceAll("");
			// Only numbers longer than five characters after cleanup are checked, so a bare prefix
			// is never cut to an empty string; e.g. "(010) 1234-5678" becomes "01012345678" and
			// loses "01012" only if that is in knownPrefixes.
			if (phone.length() > 5) {
				String prefix = phone.substring(0, 5);
				if (knownPrefixes.contains(prefix)) {
					phone = phone.substring(5);
				}
			}
		}
		return phone;
	}

	public static void unzipFile(File zipFile, File unzipFile)
	        throws FileNotFoundException, IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(
		        zipFile));
		BufferedOutputStream out = new BufferedOutputStream(
		        new FileOutputStream(unzipFile));
		try {
			// Only the first entry of the archive is read; its bytes are copied into unzipFile and
			// any later entries are ignored.
			zin.getNextEntry();
			int bytes = IoUtils.copyStream(zin, out);

			if (DEBUG) {
				EngineLog.debug("LibAntiSpamUtil", "downloaded:" + bytes + " bytes ");
			}
		} finally {
			// Both streams are closed even when the copy throws, so neither file handle is left
			// open.
			IoUtils.close(zin);
			IoUtils.close(out);
		}
	}

	public static boolean isInInterceptPeriod(Context context,
			Calendar currentTime) {
		AntiSpamSettings settings = AntiSpamSettings.getInstance(context);
		// The window applies only when timed blocking is enabled, and then both the hour range and
		// the weekday must match; an empty weekday cycle makes this false, while a missing hour
		// interval counts as always in range.
		if (settings.isFirewallTimeEnabled()) {
			return isInBlockHours(context, currentTime)
					&& isInBlockDays(context, currentTime);
		}
		return false;
	}

	/**
	 * Shared source for the weighted draw in pickTargetPackage.
	 */
	private static Random random = new Random();

	public static void initProfiles(Context context) {
		loadProfiles(context);
	}

	/**
	 * 分发拦截的信息
	 */
	public static void dispatchSms(Context context, SpamSmsInfo spamSmsInfo) {
		// Finds apps that declare a receiver for the processing action and have a running process
		// named like their package, then lets pickTargetPackage choose one by weight.
		PackageManager packageManager = context.getPackageManager();
		ActivityManager activityManager = (ActivityManager) context
		        .getSystemService(Context.ACTIVITY_SERVICE);
		// 遍历运行的进程找出接受处理拦截短信的应用
		List<RunningAppProcessInfo> appProcesses = activityManager
		        .getRunningAppProcesses();
		// The same intent is first used to query receivers and then, if another package wins, made
		// explicit and sent, so its action is part of what the target receives.
		Intent intent = new Intent();
		intent.setAction("com.daldato.optimizer.engine.action.ANTISPAM_PROCESS_SMS");
		List<ResolveInfo> resolveInfoList = packageManager
		        .queryBroadcastReceivers(intent, 1);
		List<ResolveInfo> filterList = new ArrayList<ResolveInfo>();
		// Matching compares package name with process name, so an app whose receiver lives only in
		// a differently named process is not counted; the break keeps each ResolveInfo from being
		// added more than once.
		for (ResolveInfo resolveInfo : resolveInfoList) {
			for (RunningAppProcessInfo info : appProcesses) {
				if (resolveInfo.activityInfo.packageName.equals(info.processName)) {
					filterList.add(resolveInfo);
					break;
				}
			}
		}

		if (DEBUG) {
			Iterator<ResolveInfo> iterator = filterList.iterator();
			while (iterator.hasNext()) {
				ResolveInfo resolveInfo = iterator.next();
				EngineLog.debug("LibAntiSpamUtil",
				        "开启骚扰拦截功能的应用：resolveInfo.resolvePackageName: "
				                + resolveInfo.activityInfo.packageName);
			}
		}

		String targetApp = pickTargetPackage(filterList);
		String selfApp = context.getPackageName();
		// 如果拦截短信还是自身则自己处理
		if (targetApp != null && !selfApp.equals(targetApp)) {
			String receiverClass = AntispamConstants.interceptSmsReceiverClass;
			intent.setClassName(targetApp, receiverClass);
			intent.putExtra(AntispamConstants.extraInterceptSpamSmsInfo, spamSmsInfo);
			// Ordered broadcast with no permission, InterceptSmsReceiver as the final result
			// receiver and initial code -1; the SpamSmsInfo travels as the intent extra.
			context.sendOrderedBroadcast(intent, null, new InterceptSmsReceiver(),
					null, -1, null, null);
			if (DEBUG) {
				EngineLog.debug("LibAntiSpamUtil", "分发出去：targetApp: " + targetApp);
			}
		} else {
			SmsAntiSpamManager.getInstance(context).recordBlockedSms(
					spamSmsInfo);
			if (DEBUG) {
				EngineLog.debug("LibAntiSpamUtil", "自己处理： targetApp: " + targetApp
						+ " selfPackage: " + selfApp);
			}
		}
	}

	/**
	 * Toggles this package's own intercept receiver; DONT_KILL_APP keeps the process running while
	 * the component state changes.
	 */
	public static void setReceiverEnabled(Context context, boolean enabled) {
		String receiverClass = AntispamConstants.interceptSmsReceiverClass;
		ComponentName componentName = new ComponentName(context,
		        receiverClass);
		context.getPackageManager().setComponentEnabledSetting(componentName,
		        enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
		        		: PackageManager.COMPONENT_ENABLED_STATE_DISABLED
		                , PackageManager.DONT_KILL_APP);
	}

	/**
	 * 选择拦截短信的端口
	 * 
	 * @return targetApp 拦截短信的包名
	 */
	public static String pickTargetPackage(List<ResolveInfo> resolveInfoList) {
		// Roulette selection: each candidate gets a span as wide as its normalized weight, laid
		// end to end in HashMap iteration order, and the uniform draw in [0, 1) picks the span
		// holding it. E.g. with A 0.43, B 0.29, C 0.29, a draw of 0.5 falls in [0.43, 0.72) and
		// picks B. A zero weight gives an empty span that can never win.
		String targetApp = null;
		if (resolveInfoList != null) {
			computeProbabilities(resolveInfoList);
			double targetP = random.nextDouble();
			if (DEBUG) {
				EngineLog.debug("LibAntiSpamUtil",
				        "queryPackageNameOfDispatchToTargetApp targetValue: " + targetP);
			}
			Set<Entry<String, Double>> entrys = dispatchProbabilities.entrySet();
			double spanEnd = 0;
			double spanStart = 0.0;
			Iterator<Entry<String, Double>> dispatchEntry = entrys.iterator();
			while (dispatchEntry.hasNext()) {
				Entry<String, Double> entry = dispatchEntry.next();
				spanEnd += entry.getValue();
				if (targetP >= spanStart && targetP < spanEnd) {
					targetApp = entry.getKey();
					break;
				}
				spanStart = spanEnd;
			}
			// 判断targetApp是否存于resolveInfoList
			Iterator<ResolveInfo> iterator = resolveInfoList
			        .iterator();
			// The chosen key is returned only if it belongs to the list passed in; a draw that
			// matched no span leaves targetApp null and also ends in null.
			while (iterator.hasNext()) {
				ResolveInfo resolveInfo = iterator.next();
				if (resolveInfo.activityInfo.packageName.equals(targetApp)) {
					return targetApp;
				}
			}
		}
		return null;
	}

	/**
	 * Prefers the updated file at filesDir/<antispamUpdateName>/antispam_profiles.db and falls
	 * back to the asset copy when it is absent or fails to read; an error from the fallback is
	 * logged and swallowed here.
	 */
	public static void loadProfiles(Context context) {
		try {
			File file = new File(context.getFilesDir() + "/"
			        + StoragePaths.antispamUpdateName,
			        "antispam_profiles.db");
			if (file.exists()) { // 如果存在优先加载更新的db
				try {
					readProfiles(new FileInputStream(file));
					if (DEBUG) {
						EngineLog.debug("LibAntiSpamUtil",
						        "load antispam_profiles.db from:"
						                + file.getAbsolutePath());
					}
				} catch (Exception e) {
					// 如果加载失败则加载内置的db
					readProfiles(context.getAssets().open(
					        "antispam_profiles.db"));
					if (DEBUG) {
						e.printStackTrace();
					}
				}
			} else { // 否则加载内置的db
				InputStream open = context.getAssets().open(
				        "antispam_profiles.db");
				readProfiles(open);
				if (DEBUG) {
					EngineLog.debug("LibAntiSpamUtil",
					        "load antispam_profiles.db from assets/antispam_profiles.db");
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

		// readProfiles clears the map before parsing, so an empty map here means no source gave a
		// usable numeric entry, and initialization fails with EngineException.
		if (pkgProbabilities.isEmpty()) {
			throw new EngineException("Can not load antispam_profiles.db from assets, please add this file to assets");
		}
	}

	/**
	 * Package name to raw weight from the profiles file; the key "*" holds the weight that
	 * unlisted packages share. Filled by readProfiles, read by computeProbabilities.
	 */
	private static HashMap<String, Double> pkgProbabilities = new HashMap<String, Double>();

	private static void readProfiles(InputStream assetStream) throws IOException {
		// Holding the map's lock for the whole read keeps two reloads from interleaving their
		// clear and puts.
		synchronized (pkgProbabilities) {
			pkgProbabilities.clear();
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(new XorInputStream(new BufferedInputStream(
				        assetStream), XorInputStream.keyBytes));

				int count;

				// Layout behind the XorInputStream wrapper: a big-endian int count from 0 to 1000,
				// a big-endian int byte length, then that many UTF-8 bytes holding count
				// tab-separated "package#weight" records.
				count = dis.readInt();
				if (count > 1000 || count < 0) {
					throw new IllegalArgumentException("bad input file format");
				}

				int len;
				len = dis.readInt();
				byte[] buffer = new byte[len];

				if (len < 0) {
					throw new IllegalArgumentException("bad input file format");
				}
				dis.readFully(buffer);
				int bytes = len;
				String content;

				if (DEBUG) {
					EngineLog.debug("LibAntiSpamUtil", "readed: " + bytes + " expected: "
					        + len);
				}

				content = new String(buffer, "UTF-8");
				String[] allProfiles = content.split("\t");
				// A record count that disagrees with the header rejects the whole file; no puts
				// have run yet, so the map is left empty and loadProfiles tries the asset copy or
				// fails.
				if (allProfiles.length != count) {
					throw new IllegalArgumentException("bad input file format");
				}
				for (String profileStr : allProfiles) {
					String[] profile = profileStr.split("#");
					// Records whose weight does not parse as a double are skipped rather than
					// failing the load; e.g. "pkg#0.3" stores 0.3 under "pkg".
					if (isNumber(profile[1])) {
						pkgProbabilities.put(profile[0],
						        Double.valueOf(profile[1]));
					}
					if (DEBUG) {
						EngineLog.debug("LibAntiSpamUtil", "decoded  pkgName: "
						        + profile[0] + " probability: " + profile[1]);
					}
				}
			} finally {
				IoUtils.close(dis);
			}
		}
	}

	/**
	 * Normalized weights for the current candidate list, rebuilt on each pickTargetPackage call.
	 */
	private static HashMap<String, Double> dispatchProbabilities = new HashMap<String, Double>();

	/**
	 * Listed packages keep their weight, unlisted ones split the "*" weight evenly, then every
	 * value is divided by the total. E.g. A listed at 0.3, B and C unlisted, "*" at 0.4: default
	 * 0.2 each, total 0.7, so A ≈ 0.4286 and B, C ≈ 0.2857. Without a "*" entry unlisted packages
	 * end at 0.
	 */
	private static void computeProbabilities(List<ResolveInfo> resolveInfoList) {
		double defaultProbability = 0.0;
		double zeroProbabilityResolveApps = 0.0;
		// 初始化
		dispatchProbabilities.clear();
		double otherProbabilitySum = 0.0;
		for (ResolveInfo resolveInfo : resolveInfoList) {
			String pkgName = resolveInfo.activityInfo.packageName;
			if (pkgProbabilities.containsKey(pkgName)) {
				double probability = pkgProbabilities.get(pkgName);
				dispatchProbabilities.put(pkgName, probability);
				otherProbabilitySum += probability;
			} else {
				// null marks an unlisted package so the second pass can give it the default share.
				dispatchProbabilities.put(pkgName, null);
				zeroProbabilityResolveApps++;
			}
		}

		if (zeroProbabilityResolveApps != 0.0
				&& pkgProbabilities.containsKey("*")) {
			defaultProbability = pkgProbabilities
					.get("*")
					/ zeroProbabilityResolveApps;
		}
		double totalProbabilities = otherProbabilitySum
				+ zeroProbabilityResolveApps * defaultProbability;
		// 计算并置入最终概率
		Set<Entry<String, Double>> entrys = dispatchProbabilities.entrySet();
		// Replacing the value of an existing key is not a structural change to a HashMap, so the
		// loop can update entries while iterating over them.
		for (Entry<String, Double> entry : entrys) {
			if (entry.getValue() == null) {
				dispatchProbabilities.put(entry.getKey(), defaultProbability
						/ totalProbabilities);
			} else {
				dispatchProbabilities.put(entry.getKey(), entry.getValue()
						/ totalProbabilities);
			}
			if (DEBUG) {
				EngineLog.debug("LibAntiSpamUtil", "pkgName: " + entry.getKey()
						+ " probability: " + entry.getValue());
			}
		}
	}
	
	/**
	 * True only for non-empty text that Double.parseDouble accepts.
	 */
	private static boolean isNumber(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				Double.parseDouble(str);
				return true;
			} catch (NumberFormatException e) {
			}
		}
		return false;
	}

	/**
	 * @param currentTime
	 *            当前时间
	 * @return 是否在设定的拦截时间段
	 */
	private static boolean isInBlockHours(Context context, Calendar currentTime) {
		// With no interval configured every time counts as inside.
		boolean result = true;
		AntiSpamSettings settings = AntiSpamSettings.getInstance(context);
		TimeInterval interval = settings.getFirewallInterval();
		if (interval != null) {
			// Start and end are placed on the current date at the configured hour and minute, with
			// seconds and milliseconds zeroed.
			Calendar startTime = new GregorianCalendar();
			startTime.set(Calendar.SECOND, 0);
			startTime.set(Calendar.MILLISECOND, 0);
			Calendar endTime = new GregorianCalendar();
			endTime.set(Calendar.SECOND, 0);
			endTime.set(Calendar.MILLISECOND, 0);
			startTime.set(Calendar.HOUR_OF_DAY, interval.startHour);
			startTime.set(Calendar.MINUTE, interval.startMinute);
			endTime.set(Calendar.HOUR_OF_DAY, interval.endHour);
			endTime.set(Calendar.MINUTE, interval.endMinute);

			// A start later than the end is an overnight range: with 22:00 to 07:00, 12:00 is
			// before the start and after the end, so it is outside, while 23:30 and 06:00 are
			// inside. In both branches a time exactly equal to a bound counts as inside.
			if (startTime.after(endTime)) {
				result = !(currentTime.before(startTime)
						&& currentTime.after(endTime));
			} else {
				result = !(currentTime.before(startTime)
						|| currentTime.after(endTime));
			}
		}
		return result;
	}

	private static boolean isInBlockDays(Context context, Calendar currentTime) {
		AntiSpamSettings settings = AntiSpamSettings.getInstance(context);
		ArrayList<Weekday> firewallCycle = settings.getFirewallCycle();
		// An unset or empty cycle means no day is blocked.
		if (firewallCycle != null && !firewallCycle.isEmpty()) {

			int dayOfWeek = currentTime.get(Calendar.DAY_OF_WEEK);
			// 周一为0，周日为6
			int mondayBasedDay = (dayOfWeek + 5) % 7;
			Weekday weekday = Weekday.fromCode(String
					.valueOf(mondayBasedDay));
			return firewallCycle.contains(weekday);
		}
		return false;
	}

}
