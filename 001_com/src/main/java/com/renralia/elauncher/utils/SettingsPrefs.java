/*
 * Stores launcher settings as integers in one private SharedPreferences file and reads them back
 * through a per-setting in-memory cache. Each getter checks its volatile cache field and takes the
 * class lock only when the field holds -1; it then checks again and loads the stored value or its
 * default. Each setter writes under the same lock, commits synchronously and then calls
 * clearCache. clearCache resets every cache field, not only the one changed, so the next read of
 * any setting goes back to storage. On/off settings are stored as 1 or 0 and read as true only
 * when the stored number is exactly 1.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

	public static final String PACKAGE_NAME = "com.renralia.elauncher";

	/**
	 * Every getter and setter in this class opens this one file, named by the package name with
	 * "_preferences" appended.
	 */
	public static final String PREFERENCES_NAME = PACKAGE_NAME
			+ "_preferences";
	
	public static final String MUSIC_PREFERENCES_NAME = PACKAGE_NAME 
			+ "_music_preferences";

	// key
	public static final String KEY_LAYOUT_DIRECTION = "pref_key_layout_direction_settings";

	public static final String KEY_FONT_SIZE = "pref_key_font_size_settings";

	public static final String KEY_VOICE = "pref_key_voice_settings";

	public static final String KEY_READNAME = "pref_key_readname_settings";

	public static final String KEY_LOCKSCREEN = "pref_key_lockscreen_settings";

	public static final String KEY_DIAL_VOICE = "pref_key_dial_voice_settings";

	public static final String KEY_THEME = "pref_key_theme_settings";

	public static final String KEY_THEME_TYPE = "pref_key_theme_type_settings";

	public static final String KEY_LOCK = "pref_key_lock_settings";

	public static final String KEY_INCOMING_CALL_PAGE = "pref_key_incoming_call_page_settings";
	
	// value
	public static final int FALSE_VALUE = 0;

	/**
	 * Both pairs of values use the same numbers, 1 and 0. The boolean getters compare against
	 * ALT_TRUE_VALUE, so a stored 2 would read as false.
	 */
	public static final int TRUE_VALUE = 1;
	
	public static final int ALT_FALSE_VALUE = 0;

	public static final int ALT_TRUE_VALUE = 1;
	
	public static boolean SHOW_APP_NAMES = true;

	public static boolean SHOW_SEARCH_BAR = true;
	
	public static boolean SHOW_CLOCK_WIDGET = true;
	
	// Font Size
	public static int LARGE_FONT_SIZE = 16;

	public static int MEDIUM_FONT_SIZE = 14;

	/**
	 * SMALL_FONT_SIZE seeds DEFAULT_FONT_SIZE_VALUE below, which makes 12 the font size returned
	 * when nothing is stored.
	 */
	public static int SMALL_FONT_SIZE = 12;
	
	public static boolean SHOW_INDICATOR = true;
	
	public static boolean ENABLE_WALLPAPER_SCROLL = true;

	public static boolean ENABLE_HAPTIC_FEEDBACK = true;

	public static boolean SHOW_DEBUG_INFO = false;

	public static boolean ENABLE_DEBUG_LOG = false;
	
	public static boolean ENABLE_SCROLL_EFFECT = true;

	public static boolean ENABLE_FOLDER_PREVIEW = true;
	
	public static boolean FORCE_PORTRAIT = false;
	
	public static boolean ENABLE_HIDDEN_APPS = false;
	
	public static boolean ENABLE_TRANSPARENT_STATUS = false;
	
	public static boolean USE_LARGE_ICONS = false;
	
	public static boolean IS_FIRST_RUN = false;

	public static boolean IS_DEMO_MODE = false;
	
	public static boolean IS_LOCKED = false;
	
	public static String CURRENT_THEME_NAME = null;

	public static String CURRENT_WALLPAPER_PATH = null;
	
	public static int DEFAULT_VALUE = 0;

	/**
	 * This is copied from SMALL_FONT_SIZE once during class initialisation, so later assignments
	 * to SMALL_FONT_SIZE do not change it. It must stay declared after SMALL_FONT_SIZE, because a
	 * forward reference in an initializer does not compile.
	 */
	public static int DEFAULT_FONT_SIZE_VALUE = SMALL_FONT_SIZE;
	
	public static int DEFAULT_LAYOUT_DIRECTION = FALSE_VALUE;
	
	public static int DEFAULT_VOICE = ALT_FALSE_VALUE;
	
	public static int DEFAULT_READNAME = ALT_FALSE_VALUE;
	
	public static int DEFAULT_LOCKSCREEN = ALT_FALSE_VALUE;
	
	public static int DEFAULT_DIAL_VOICE = ALT_FALSE_VALUE;
	
	public static int DEFAULT_THEME = 0;

	public static int DEFAULT_LOCK = 0;

	public static int DEFAULT_INCOMING_CALL_PAGE = ALT_FALSE_VALUE;
	
	public static int DEFAULT_THEME_TYPE = 0;
	
	public static boolean IS_INITIALIZED = false;

	// Cached fontsize
	private static volatile int cachedFontSize = -1;

	// Cached LayoutDirection
	private static volatile int cachedLayoutDirection = -1;
	
	// Cached voice
	private static volatile int cachedVoice = -1;
	
	//Cached readname
	private static volatile int cachedReadname = -1;
	
	// Cached lockscreen
	private static volatile int cachedLockscreen = -1;
	
	// Cached dial voice
	private static volatile int cachedDialVoice = -1;
	
	//Cached theme
	private static volatile int cachedTheme = -1;
	
	//Cached theme type
	private static volatile int cachedThemeType = -1;

	//Cached lock
	private static volatile int cachedLock = -1;

	//Cached incoming call page
	private static volatile int cachedIncomingCallPage = -1;

	public static void setFontSize(Context context, int fontSize) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_FONT_SIZE, fontSize);
			// commit() blocks until the write finishes; its success flag is not checked, so the
			// cache is cleared even if the write fails.
			prefsEd.commit();

			// This runs inside the same lock as the write. A getter waiting on the lock therefore
			// reloads only after the new value is stored and cannot put the old value back into
			// the cache.
			clearCache();
		}
	}

	/**
	 * The fast path reads the volatile field without locking. The second check inside the lock
	 * stops two threads that both saw -1 from loading twice. Because -1 marks "not loaded", a
	 * stored size of -1 is cached as -1 and reread from storage on every call.
	 */
	public static int getFontSize(Context context) {
		int value = cachedFontSize;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedFontSize;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					// With nothing stored this yields DEFAULT_FONT_SIZE_VALUE, which is 12.
					value = settings.getInt(KEY_FONT_SIZE,
							DEFAULT_FONT_SIZE_VALUE);
					cachedFontSize = value;
				}
			}
		}
		return value;
	}

	public static void setLayoutDirection(Context context, int layoutDirection) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_LAYOUT_DIRECTION, layoutDirection);
			prefsEd.commit();

			clearCache();
		}
	}

	/**
	 * This uses the same double-checked cache as getFontSize; with nothing stored the direction is
	 * 0, the value of FALSE_VALUE.
	 */
	public static int getLayoutDirection(Context context) {
		int value = cachedLayoutDirection;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedLayoutDirection;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					value = settings.getInt(
							KEY_LAYOUT_DIRECTION, DEFAULT_LAYOUT_DIRECTION);
					cachedLayoutDirection = value;
				}
			}
		}
		return value;
	}

	public static void setLockscreenEnabled(Context context, boolean enable) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			// Stores 1 for enabled and 0 for disabled, matching the comparison in
			// isLockscreenEnabled.
			prefsEd.putInt(KEY_LOCKSCREEN, enable ? ALT_TRUE_VALUE
					: ALT_FALSE_VALUE);
			prefsEd.commit();

			clearCache();
		}
	}

	public static boolean isLockscreenEnabled(Context context) {
		int value = cachedLockscreen;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedLockscreen;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					value = settings.getInt(KEY_LOCKSCREEN,
							DEFAULT_LOCKSCREEN);
					cachedLockscreen = value;
				}
			}
		}
		// Any stored value other than 1 counts as disabled; with nothing stored, the default of 0
		// gives false.
		return value == ALT_TRUE_VALUE;
	}

	/**
	 * Defaults to disabled. The setter below writes under the same key and, through clearCache,
	 * resets this cache field.
	 */
	public static boolean isIncomingCallPageEnabled(Context context) {
		int value = cachedIncomingCallPage;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedIncomingCallPage;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					value = settings.getInt(KEY_INCOMING_CALL_PAGE,
							DEFAULT_INCOMING_CALL_PAGE);
					cachedIncomingCallPage = value;
				}
			}
		}
		return value == ALT_TRUE_VALUE;
	}

	public static void setIncomingCallPageEnabled(Context context, boolean enable) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_INCOMING_CALL_PAGE, enable ? ALT_TRUE_VALUE
					: ALT_FALSE_VALUE);
			prefsEd.commit();

			clearCache();
		}
	}

	/**
	 * Voice and dial voice use separate keys and separate cache fields, so each can be switched on
	 * its own.
	 */
	public static void setVoiceEnabled(Context context, boolean enable) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_VOICE, enable ? ALT_TRUE_VALUE
					: ALT_FALSE_VALUE);
			prefsEd.commit();

			clearCache();
		}
	}
	
	public static boolean isVoiceEnabled(Context context) {
		int value = cachedVoice;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedVoice;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					value = settings.getInt(KEY_VOICE,
							DEFAULT_VOICE);
					cachedVoice = value;
				}
			}
		}
		return value == ALT_TRUE_VALUE;
	}
	
	public static void setDialVoiceEnabled(Context context, boolean enable) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_DIAL_VOICE, enable ? ALT_TRUE_VALUE
					: ALT_FALSE_VALUE);
			prefsEd.commit();

			clearCache();
		}
	}
	
	public static boolean isDialVoiceEnabled(Context context) {
		int value = cachedDialVoice;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedDialVoice;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					value = settings.getInt(KEY_DIAL_VOICE,
							DEFAULT_DIAL_VOICE);
					cachedDialVoice = value;
				}
			}
		}
		return value == ALT_TRUE_VALUE;
	}
	
	public static void setReadNameEnabled(Context context, boolean enable) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			// This writes the literal 1 rather than ALT_TRUE_VALUE; the two must stay equal, or
			// isReadNameEnabled would never return true.
			prefsEd.putInt(KEY_READNAME, enable ? 1
					: ALT_FALSE_VALUE);
			prefsEd.commit();

			clearCache();
		}
	}
	
	public static boolean isReadNameEnabled(Context context) {
		int value = cachedReadname;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedReadname;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					value = settings.getInt(KEY_READNAME,
							DEFAULT_READNAME);
					cachedReadname = value;
				}
			}
		}
		return value == ALT_TRUE_VALUE;
	}
	
	public static void setTheme(Context context, int theme) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_THEME, theme);
			prefsEd.commit();

			clearCache();
		}
	}

	/**
	 * With nothing stored this returns DEFAULT_THEME, which is 0; a stored -1 is returned
	 * correctly but is reread on every call.
	 */
	public static int getTheme(Context context) {
		int value = cachedTheme;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedTheme;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, 0);
					value = settings.getInt(KEY_THEME, DEFAULT_THEME);
					cachedTheme = value;
				}
			}
		}
		return value;
	}
	
	/**
	 * The parameter named theme is stored under KEY_THEME_TYPE, which is separate from the value
	 * setTheme stores.
	 */
	public static void setThemeType(Context context, int theme) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_THEME_TYPE, theme);
			prefsEd.commit();

			clearCache();
		}
	}

	public static int getThemeType(Context context) {
		int value = cachedThemeType;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedThemeType;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, 0);
					value = settings.getInt(KEY_THEME_TYPE, DEFAULT_THEME_TYPE);
					cachedThemeType = value;
				}
			}
		}
		return value;
	}

	public static void setLockEnabled(Context context, boolean enable) {
		synchronized (SettingsPrefs.class) {
			SharedPreferences settings = context.getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEd = settings.edit();
			prefsEd.putInt(KEY_LOCK, enable ? ALT_TRUE_VALUE
					: ALT_FALSE_VALUE);
			prefsEd.commit();

			clearCache();
		}
	}

	/**
	 * DEFAULT_LOCK is 0, so the lock reads as disabled until setLockEnabled(true) stores 1.
	 */
	public static boolean isLockEnabled(Context context) {
		int value = cachedLock;
		if (value == -1) {
			synchronized (SettingsPrefs.class) {
				value = cachedLock;
				if (value == -1) {
					SharedPreferences settings = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					value = settings.getInt(KEY_LOCK,
							DEFAULT_LOCK);
					cachedLock = value;
				}
			}
		}
		return value == ALT_TRUE_VALUE;
	}

	/**
	 * Resets all ten cache fields to the -1 marker, so every getter reloads on its next call.
	 * Holding the class lock keeps this from interleaving with a getter's load step. Because the
	 * method is public, callers outside this class can also force a reload.
	 */
	public static void clearCache() {
		synchronized (SettingsPrefs.class) {
			cachedFontSize = -1;
			cachedLayoutDirection = -1;
			cachedVoice = -1;
			cachedReadname = -1;
			cachedLockscreen = -1;
			cachedDialVoice= -1;
			cachedTheme = -1;
			cachedThemeType = -1;
			cachedLock = -1;
			cachedIncomingCallPage = -1;
		}
	}
}
