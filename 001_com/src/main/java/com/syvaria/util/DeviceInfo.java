/*
 * Gathers device and app facts: memory from /proc/meminfo, storage sizes through StatFs, external
 * storage directories, and lazily cached process, package and debuggable details. It also keeps a
 * sign string that is read from a preset, a main copy or backup copies, or else created as a
 * random UUID, and then written back to every location. A version history stored as JSON records
 * which app version ran before the current one. All lazy values share one lock with double-checked
 * initialisation, so each is computed once per process unless the first attempt fails and leaves
 * the field unset.
 */
package com.syvaria.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {
	private static final int maxEntries = 1000;

	private static Object lock = new Object();

	/**
	 * The sign is read from this path first, from signPath second, and from signFilePaths last.
	 */
	private static final String etcSignPath = "etc-syvaria://.system/sign";
	private static final String signPath = "context://.system/sign";
	private static final String signLevelPath = "context://.system/sign.llm";
	/**
	 * Backup locations, also read by SignWriteThread; two of them sit under the public Movies and
	 * Pictures directories.
	 */
	static final String[] signFilePaths = {
			"data-syvaria://.system/sign",
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separatorChar +
					FileUtils2.toFilePath(null, "@-.syvaria://.system/sign"),
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separatorChar +
					FileUtils2.toFilePath(null, "@-.syvaria://.system/sign"),
			"sdcard-syvaria://.system/sign"
	};

	private static String sign = null;
	/**
	 * storedState is the level persisted at signLevelPath; detectedState records which source
	 * loadSign took the sign from.
	 */
	private static SignState storedState = SignState.NONE;
	private static SignState detectedState = SignState.NONE;

	/**
	 * MINE means the main copy, RECOVERED a backup, NEW a fresh UUID, PRESET a preset with an
	 * existing main copy, and PRESET_NEW a preset without one.
	 */
	public static enum SignState {
		NONE,
		MINE,
		RECOVERED,
		NEW,
		PRESET,
		PRESET_NEW;
	}

	/**
	 * -1 means not yet determined; 1 and 0 mean debuggable or not.
	 */
	private static int debuggableState = -1;

	private static volatile PackageVersion cachedPackageInfo = null;
	private static boolean packageInfoLoaded = false;
	private static PackageVersion previousPackageInfo = null;

	/**
	 * Index 0 is written on the calling thread, and the remaining paths are written by
	 * PackageWriteThread.
	 */
	static final String[] versionFilePaths = {
			"context://.system/versions",
			"data-syvaria://.system/versions"
	};

	private static volatile ProcessInfo cachedProcessInfo = null;

	private static String cachedPackageKey = null;

	public static class PackageVersion {
		public int versionCode;
		public String versionName;
		public String sharedUserId;
		public int sharedUserLabel;
	}

	public static class ProcessInfo {
		public int pid;
		public int uid;
		public String processName;
		public int importance;
		public int importanceReasonCode;
		public int importanceReasonPid;
		public ComponentName importanceReasonComponent;
		public int lru;

		public ProcessInfo() {
		}
	}

	public static class MemInfo {
		public long total;
		public long used;
		public long free;
		public long buffers;
		public long cached;
	}

	private static long parseMemValue(String line, String hdr) {
		long ret = -1;

		try {
			// Lines arrive lowercased, so the value sits between the header and "kb"; for
			// "memtotal: 2048 kb" this gives 2048 * 1024 = 2097152. A missing header or a failed
			// parse returns -1.
			int s = line.indexOf(hdr);

			if (s != -1) {
				s += hdr.length();

				int e = line.indexOf("kb", s);
				ret = Long.parseLong(line.substring(s, e).trim()) * 1024;
			}
		} catch (Exception e) {
		}

		return ret;
	}

	private static PackageVersion parsePackageInfo(JSONObject json) {
		PackageVersion ret = null;

		if (json != null) {
			try {
				ret = new PackageVersion();

				ret.versionCode = json.optInt("versionCode");
				ret.versionName = json.optString("versionName");
				ret.sharedUserId = json.optString("sharedUserId");
				ret.sharedUserLabel = json.optInt("sharedUserLabel");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static MemInfo readMemInfo() {
		MemInfo ret = null;
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			ret = new MemInfo();

			int flg = 0;

			String line;

			// Each bit is set once, so only the first line matching a header counts; "swapcached:"
			// also contains "cached:" but cannot overwrite it.
			while (flg != 0x0f) {
				// all four values are required, otherwise there is no result
				if ((line = reader.readLine()) == null) {
					return null;
				}

				line = line.trim().toLowerCase();

				if (line.length() == 0) {
					continue;
				}

				long v;

				if ((flg & 0x01) == 0 && (v = parseMemValue(line, "memtotal:")) != -1) {
					ret.total = v;
					flg |= 0x01;
				} else if ((flg & 0x02) == 0 && (v = parseMemValue(line, "memfree:")) != -1) {
					ret.free = v;
					flg |= 0x02;
				} else if ((flg & 0x04) == 0 && (v = parseMemValue(line, "buffers:")) != -1) {
					ret.buffers = v;
					flg |= 0x04;
				} else if ((flg & 0x08) == 0 && (v = parseMemValue(line, "cached:")) != -1) {
					ret.cached = v;
					flg |= 0x08;
				}
			}

			// For example, total 4000 kB with free 1000, buffers 200 and cached 800 gives used =
			// 2000 kB, each value in bytes.
			ret.used = ret.total - ret.free - ret.buffers - ret.cached;
		} catch (Exception e) {
			e.printStackTrace();

			ret = null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	public static class StorageStats {
		public long blockSize;
		public long totalBytes;
		public long availableBytes;
		public long freeBytes;
	}

	public static StorageStats getStorageStats(File file) {
		StorageStats ret = null;

		if (file.exists()) {
			try {
				StatFs stats = new StatFs(file.getAbsolutePath());
				ret = new StorageStats();

				ret.blockSize = stats.getBlockSize();
				// blockSize is a long, so each product is computed in long arithmetic.
				ret.totalBytes = stats.getBlockCount() * ret.blockSize;
				ret.availableBytes = stats.getAvailableBlocks() * ret.blockSize;
				ret.freeBytes = stats.getFreeBlocks() * ret.blockSize;
			} catch (Exception e) {
			}
		}

		return ret;
	}

	/**
	 * Collects the primary external storage directory, then the EXTERNAL_STORAGE and
	 * SECONDARY_STORAGE variables, then sdcard mount points listed in vold.fstab, skipping entries
	 * whose path is already in the list.
	 */
	public static File[] getSdcardDirs(boolean includeFirst) {
		ArrayList<File> arr = new ArrayList<File>();

		File first = Environment.getExternalStorageDirectory();

		if (first != null) {
			arr.add(first);
		}

		Map<String, String> envp = System.getenv();

		if (envp != null) {
			String[] keys = {"EXTERNAL_STORAGE", "SECONDARY_STORAGE",};

			for (String key : keys) {
				String value;

				if ((value = envp.get(key)) != null && value.length() != 0) {
					File dir = new File(value);

					if (arr.contains(dir)) {
						continue;
					}

					arr.add(dir);
				}
			}
		}

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader("/system/etc/vold.fstab"));
			String line;

			while ((line = reader.readLine()) != null) {
				line = line.trim();

				if (line.startsWith("dev_mount")) {
					String[] parts = line.split(" ");

					// A line such as "dev_mount sdcard /mnt/sdcard auto /devices/..." yields its
					// third token, the mount point.
					if (parts.length >= 5 && parts[0].equals("dev_mount") && parts[1].equals("sdcard")) {
						File dir = new File(parts[2]);

						if (arr.contains(dir)) {
							continue;
						}

						arr.add(dir);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		if (!includeFirst && first != null) {
			// The primary directory was added first, so index 0 is the one removed.
			arr.remove(0);
		}

		return arr.toArray(new File[arr.size()]);
	}

	public static SignState getDetectedState(Context context) {
		loadSign(context);
		return detectedState;
	}

	public static SignState getStoredState(Context context) {
		loadSign(context);
		return storedState;
	}

	private static SignState parseSignState(String ss) {
		SignState ret = SignState.NONE;

		// Only an exact enum name matches; null, empty or unknown text gives NONE.
		if (ss != null && ss.length() != 0) {
			for (SignState i : SignState.values()) {
				if (ss.equals(i.toString())) {
					ret = i;
					break;
				}
			}
		}

		return ret;
	}

	private static boolean isNewSignState(SignState ss) {
		// RECOVERED, NEW and PRESET_NEW count as new states.
		return !(ss == SignState.MINE || ss == SignState.PRESET || ss == SignState.NONE);
	}

	private static boolean isValidSign(String s) {
		// A valid sign has 8 to 255 characters and no leading or trailing whitespace.
		return s != null && s.length() >= 8 && s.length() < 256 && s.equals(s.trim());
	}

	public static String loadSign(Context context) {
		if (sign == null) {
			synchronized (lock) {
				if (sign == null) {
					String ret = FileUtils2.readText(context, etcSignPath, null);

					// A preset beginning with "<IMEI>" is replaced by the telephony device ID, and
					// any failure there leaves ret null and therefore invalid.
					if (ret != null && ret.startsWith("<") && ret.startsWith("<IMEI>")) {
						// handle IMEI prefix.
						try {
							TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
							ret = tm.getDeviceId().trim();
						} catch (Exception e) {
							ret = null;
						}
					}

					boolean loaded = isValidSign(ret);

					if (loaded) {
						String presetSsn = FileUtils2.readText(context, signPath, null);
						detectedState = (presetSsn != null) ? SignState.PRESET : SignState.PRESET_NEW;
					} else {
						if (null == (ret = FileUtils2.readText(context, signPath, null))) {
							loaded = false;
						} else if (loaded = isValidSign(ret)) {
							detectedState = SignState.MINE;
						}
					}

					if (!loaded) {
						for (String ssf : signFilePaths) {
							if (loaded = isValidSign(ret = FileUtils2.readText(context, ssf, null))) {
								detectedState = SignState.RECOVERED;
								break;
							}
						}
					}

					if (!loaded) {
						ret = UUID.randomUUID().toString().trim();
						detectedState = SignState.NEW;
					}

					ret = ret.replace('\000', ' ');

					sign = ret;
					storedState = parseSignState(FileUtils2.readText(context, signLevelPath, null));

					// A stored new-type state is kept until a new-type state is detected: stored
					// RECOVERED with detected MINE stays RECOVERED, while stored MINE with
					// detected NEW becomes NEW.
					if (isNewSignState(detectedState) || !isNewSignState(storedState)) {
						storedState = detectedState;
						FileUtils2.writeText(context, signLevelPath, storedState.toString(), false, null);
					}

					// The main copy is written on the calling thread, and the backups are written
					// by SignWriteThread.
					FileUtils2.writeText(context, signPath, ret, false, null);

					new SignWriteThread("device sign writing thread", context, ret).start();
				}
			}
		}
		return sign;
	}

	public static void saveSignState(Context context) {
		// This call runs loadSign first, so both states are filled before they are compared.
		getStoredState(context);

		if (storedState == detectedState) {
			return;
		}

		synchronized (lock) {
			if (storedState != detectedState) {
				// Replaces any stored level kept by loadSign's rule with the detected one.
				FileUtils2.writeText(context, signLevelPath, (storedState = detectedState).toString(), false, null);
			}
		}
	}

	private static JSONObject packageInfoToJson(PackageVersion info) {
		JSONObject ret = null;

		if (info != null) {
			try {
				ret = new JSONObject();
				ret.put("versionCode", info.versionCode);
				ret.put("versionName", info.versionName);
				ret.put("sharedUserId", info.sharedUserId);
				ret.put("sharedUserLabel", info.sharedUserLabel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static PackageVersion getPackageInfo(Context context) {
		if (cachedPackageInfo == null) {
			synchronized (lock) {
				if (cachedPackageInfo == null) {
					try {
						PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

						PackageVersion ret = new PackageVersion();

						ret.versionCode = info.versionCode;
						ret.versionName = info.versionName;
						ret.sharedUserId = info.sharedUserId;
						ret.sharedUserLabel = info.sharedUserLabel;

						// The field is set only on success, so after a failure later calls query
						// the package manager again.
						cachedPackageInfo = ret;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return cachedPackageInfo;
	}

	public static PackageVersion getPreviousPackageInfo(Context context) {
		if (!packageInfoLoaded) {
			synchronized (lock) {
				if (!packageInfoLoaded) {
					String versionsContent = null;

					// The first path whose read is not null supplies the history.
					for (String path : versionFilePaths) {
						versionsContent = FileUtils2.readText(context, path, null);

						if (versionsContent != null) {
							break;
						}
					}

					JSONArray prevArray = null;
					PackageVersion prevInfo = null;
					PackageVersion prevPrevInfo = null;

					if (versionsContent != null && versionsContent.length() != 0) {
						try {
							prevArray = new JSONArray(versionsContent);

							if (prevArray.length() > 0) {
								prevInfo = parsePackageInfo(prevArray.getJSONObject(0));
							}

							if (1 < prevArray.length()) {
								prevPrevInfo = parsePackageInfo(prevArray.getJSONObject(1));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					PackageVersion currInfo = getPackageInfo(context);

					assert currInfo != null;

					// The array is newest first. If entry 0 already has the current versionCode,
					// the previous version is entry 1; otherwise entry 0 is previous and the
					// current version must be prepended. With [v5, v4] stored, running v5 gives v4
					// with no write, while running v6 gives v5 and writes [v6, v5, v4].
					boolean needsUpdate = prevInfo == null || currInfo == null || prevInfo.versionCode != currInfo.versionCode;

					previousPackageInfo = needsUpdate ? prevInfo : prevPrevInfo;

					if (needsUpdate && currInfo != null) {
						String toWrite = null;

						try {
							JSONArray array = new JSONArray();

							array.put(packageInfoToJson(currInfo));

							if (prevArray != null) {
								int s = prevArray.length();

								// the current entry takes one of the slots
								if (s > maxEntries - 1) {
									s = maxEntries - 1;
								}

								for (int i = 0; i < s; ++i) {
									array.put(prevArray.optJSONObject(i));
								}
							}

							toWrite = array.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}

						FileUtils2.writeText(context, versionFilePaths[0], toWrite, false, null);

						new PackageWriteThread("package info writing thread", context, toWrite).start();
					}

					// The flag is set even when reading or parsing failed, so the history is
					// processed at most once per process.
					packageInfoLoaded = true;
				}
			}
		}

		return previousPackageInfo;
	}

	public static ProcessInfo getProcessInfo(Context context) {
		if (cachedProcessInfo == null) {
			synchronized (lock) {
				if (cachedProcessInfo == null) {
					int pid = android.os.Process.myPid();

					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

					if (processes != null) {
						for (ActivityManager.RunningAppProcessInfo info : processes) {
							// The entry whose pid matches this process is copied; if none matches,
							// nothing is cached and the next call searches again.
							if (info.pid == pid) {
								ProcessInfo ret = new ProcessInfo();

								ret.pid = info.pid;
								ret.uid = info.uid;
								ret.processName = info.processName;
								ret.importance = info.importance;
								ret.importanceReasonCode = info.importanceReasonCode;
								ret.importanceReasonPid = info.importanceReasonPid;
								ret.importanceReasonComponent = info.importanceReasonComponent;
								ret.lru = info.lru;

								cachedProcessInfo = ret;
								break;
							}
						}
					}
				}
			}
		}

		return cachedProcessInfo;
	}

	public static String getPackageKey(Context context) {
		if (cachedPackageKey == null) {
			synchronized (lock) {
				if (cachedPackageKey == null) {
					String pkgName = context.getPackageName();
					PackageVersion pkgInfo = getPackageInfo(context);

					// Produces text such as "com.example.app:12", with 0 as the version when
					// package info is unavailable.
					cachedPackageKey = String.format("%s:%d", pkgName, pkgInfo != null ? pkgInfo.versionCode : 0);
				}
			}
		}

		return cachedPackageKey;
	}

	public static boolean isDebuggable(Context context) {
		if (debuggableState == -1) {
			synchronized (lock) {
				if (debuggableState == -1) {
					try {
						ApplicationInfo info = context.getApplicationInfo();
						// On failure the state stays -1, so the method returns false and the next
						// call tries again.
						debuggableState = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return debuggableState == 1;
	}

	public static void initSign(Context context) {
		loadSign(context);
	}

	public static void initPackageInfo(Context context) {
		getPreviousPackageInfo(context);
	}
}
