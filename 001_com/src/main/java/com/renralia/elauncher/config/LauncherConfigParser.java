/*
 * Applies a launcher-config XML stream to static settings. readConfig walks every parser event in
 * the document. For each recognized start tag, wherever it sits, it reads the element's text with
 * nextText and writes the parsed value into a SettingsPrefs field or ConfigLoader.DEFAULT_MODE.
 * Integer-style flags count as true only when the text parses to 1. Boolean ones go through
 * Boolean.parseBoolean, and fontsizes and defaultLayoutDirection are delegated to helpers. Nothing
 * is returned: an exception stops the read, leaving fields set before it changed and later ones
 * untouched.
 */
package com.renralia.elauncher.config;

import android.content.Context;

import com.renralia.elauncher.utils.SettingsPrefs;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LauncherConfigParser {

	private final static String TAG_LAUNCHER_CONFIG = "launcher-config";

	private final static String TAG_FONT_SIZES = "fontsizes";
	private final static String TAG_DEFAULT_LAYOUT_DIRECTION = "defaultLayoutDirection";
	private final static String TAG_PHONE_COUNT = "phonecount";
	private final static String TAG_PLATFORM = "platform";
	private final static String TAG_LOOP_SCREEN = "loopscreen";
	private final static String TAG_TEXT_TO_SPEECH = "texttospeech";
	private final static String TAG_SPEECH_TO_TEXT = "speechtotext";
	private final static String TAG_CHANGE_LAUNCHER = "changelauncher";
	private final static String TAG_SHOW_EXIT_LAUNCHER = "showexitlauncher";
	private final static String TAG_SHOW_GPRS = "showgprs";
	private final static String TAG_USE_THEME_ICON = "usethemeicon";
	private final static String TAG_HELP_TYPE = "helptype";
	private final static String TAG_MUSIC_DEFAULT = "musicdefault";
	private final static String TAG_CALENDAR_DEFAULT = "calendardefault";
	private final static String TAG_TIME_FOR_12TH = "timefor12th";
	private final static String TAG_SHOW_MENU = "showmenu";
	
	private final static String TAG_DEFAULT_VOICE = "defaultvoice";
	private final static String TAG_PACKAGE_NAME = "packagename";
	private final static String TAG_CLASS_NAME = "classname";
	private final static String TAG_CALLOG_SIM_ICON = "callogsimicon";
	private final static String TAG_SHOW_MISS_CALL = "showmisscall";
	private final static String TAG_SHOW_EXIT_MENU = "showexitmenu";
	private final static String TAG_READ_NAME_IN_CALL = "readnameincall";
	private final static String TAG_DEFAULT_LOCK_SCREEN = "defaultlockscreen";
	
	private final static String TAG_SISTER_SUPPORT = "sistersupport";
	private final static String KEY_DINGQIN_SUPPORT = "dingqinsupport";
	private final static String KEY_WIFI_SWITCH = "wifiswitch";
	private final static String KEY_DIAL_VOICE = "dialvoice";
	
	private XmlPullParser parser;

	/**
	 * If parser creation fails, parser stays null and readConfig returns at once without reading.
	 */
	public LauncherConfigParser() {
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			parser = null;
		}
	}

	public void readConfig(InputStream in, Context context) {

		if (parser == null) {
			return;
		}

		try {
			parser.setInput(in, "UTF-8");
			// The event type is read at the top and the parser is advanced at the bottom.
			// Unrecognized tags and text events pass through untouched, and only END_DOCUMENT ends
			// the loop.
			while (true) {
				int type = parser.getEventType();
				if (type == XmlPullParser.END_DOCUMENT) {

					break;

				} else if (type == XmlPullParser.START_TAG) {

					String name = parser.getName();
					if (TAG_LAUNCHER_CONFIG.equals(name)) {
						// root element carries no value
					} else if (TAG_FONT_SIZES.equals(name)) {
						applyFontSizes(parser.nextText());
					} else if (TAG_DEFAULT_LAYOUT_DIRECTION.equals(name)) {
						applyLayoutDirection(parser.nextText());
					} else if (TAG_PHONE_COUNT.equals(name)) {
						// Integer.parseInt does not trim, so text such as " 2" or an empty element
						// throws NumberFormatException. That abandons every setting after this
						// one.
						ConfigLoader.DEFAULT_MODE = Integer
								.parseInt(parser
										.nextText());
					} else if (TAG_LOOP_SCREEN.equals(name)) {
						// Only text that parses to 1 sets the flag true, so "0" and "2" both give
						// false.
						SettingsPrefs.IS_INITIALIZED = (Integer
								.parseInt(parser
										.nextText()) == 1);
					} else if (TAG_TEXT_TO_SPEECH.equals(name)) {
						SettingsPrefs.SHOW_APP_NAMES = (Integer
								.parseInt(parser
										.nextText()) == 1);
					} else if (TAG_SPEECH_TO_TEXT.equals(name)) {
						SettingsPrefs.SHOW_SEARCH_BAR = (Integer
								.parseInt(parser
										.nextText()) == 1);
					} else if (TAG_CHANGE_LAUNCHER.equals(name)) {
						SettingsPrefs.SHOW_CLOCK_WIDGET = (Integer
								.parseInt(parser
										.nextText()) == 1);
					} else if (TAG_SHOW_EXIT_LAUNCHER.equals(name)) {
						SettingsPrefs.SHOW_INDICATOR = (Integer
								.parseInt(parser
										.nextText()) == 1);
					} else if (TAG_SHOW_GPRS.equals(name)) {
						SettingsPrefs.ENABLE_WALLPAPER_SCROLL = (Integer
								.parseInt(parser
										.nextText()) == 1);
					} else if (TAG_USE_THEME_ICON.equals(name)) {
						SettingsPrefs.ENABLE_HAPTIC_FEEDBACK = (Integer
								.parseInt(parser
										.nextText()) == 1);
					} else if (TAG_HELP_TYPE.equals(name)) {
						SettingsPrefs.DEFAULT_VALUE = Integer
								.parseInt(parser
										.nextText());
					}else if (TAG_MUSIC_DEFAULT.equals(name)) {
						// Boolean.parseBoolean is true only for "true" in any case. Any other
						// text, including "1", gives false and never throws.
						SettingsPrefs.ENABLE_SCROLL_EFFECT = Boolean
								.parseBoolean(parser
										.nextText());
					}else if (TAG_CALENDAR_DEFAULT.equals(name)) {
						SettingsPrefs.ENABLE_FOLDER_PREVIEW = Boolean
								.parseBoolean(parser
										.nextText());
					}else if (TAG_TIME_FOR_12TH.equals(name)) {
						SettingsPrefs.FORCE_PORTRAIT = Boolean
								.parseBoolean(parser
										.nextText());
					}else if (TAG_PACKAGE_NAME.equals(name)) {
						// The element text is stored exactly as read, so an empty element stores
						// an empty string.
						SettingsPrefs.CURRENT_THEME_NAME = parser.nextText();
					}else if (TAG_CLASS_NAME.equals(name)) {
						SettingsPrefs.CURRENT_WALLPAPER_PATH = parser.nextText();
					}else if (TAG_SHOW_MENU.equals(name)) {
						SettingsPrefs.SHOW_DEBUG_INFO = (Integer
								.parseInt(parser
										.nextText()) == 1);
					}else if (TAG_DEFAULT_VOICE.equals(name)) {
						SettingsPrefs.DEFAULT_VOICE = (Integer
								.parseInt(parser
										.nextText()));
					}else if (TAG_CALLOG_SIM_ICON.equals(name)) {
						SettingsPrefs.ENABLE_HIDDEN_APPS = (Boolean
								.parseBoolean(parser
										.nextText()));
					}else if (TAG_SHOW_MISS_CALL.equals(name)) {
						SettingsPrefs.ENABLE_TRANSPARENT_STATUS = (Integer
								.parseInt(parser
										.nextText()) == 1);
					}else if (TAG_SHOW_EXIT_MENU.equals(name)) {
						SettingsPrefs.ENABLE_DEBUG_LOG = (Integer
								.parseInt(parser
										.nextText()) == 1);
					}else if (TAG_READ_NAME_IN_CALL.equals(name)) {
						SettingsPrefs.DEFAULT_READNAME = (Integer
								.parseInt(parser
										.nextText()));
					}else if (TAG_DEFAULT_LOCK_SCREEN.equals(name)) {
						SettingsPrefs.DEFAULT_LOCKSCREEN = (Integer
								.parseInt(parser
										.nextText()));
					}else if (TAG_SISTER_SUPPORT.equals(name)) {
						SettingsPrefs.IS_FIRST_RUN = (Boolean
								.parseBoolean(parser
										.nextText()));
					}else if (KEY_DINGQIN_SUPPORT.equals(name)) {
						SettingsPrefs.IS_DEMO_MODE = (Boolean
								.parseBoolean(parser
										.nextText()));
					}else if (KEY_WIFI_SWITCH.equals(name)) {
						SettingsPrefs.IS_LOCKED = (Boolean
								.parseBoolean(parser
										.nextText()));
					}else if (KEY_DIAL_VOICE.equals(name)) {
						SettingsPrefs.DEFAULT_DIAL_VOICE = (Integer
								.parseInt(parser
										.nextText()));
					}
					
				}

				// After nextText the parser sits on the element's END_TAG, and this call moves
				// past it. For any other event it moves to the next one.
				parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blank or null text turns USE_LARGE_ICONS off and leaves the sizes unchanged. Otherwise the
	 * flag is turned on. One value sets only the default size. Four values set small, medium,
	 * large and default in that order, so "14,16,20,16" gives 14, 16, 20 and a default of 16. Two
	 * or three values set only the flag. A non-numeric or space-padded entry such as "14, 16"
	 * throws, and readConfig's catch ends the read.
	 */
	private void applyFontSizes(String sizes) {

		if (sizes == null || sizes.trim().length() <= 0) {
			SettingsPrefs.USE_LARGE_ICONS = false;
			return;
		}

		SettingsPrefs.USE_LARGE_ICONS = true;

		String[] ss = sizes.split(",");
		if (ss.length == 1) {
			SettingsPrefs.DEFAULT_FONT_SIZE_VALUE = Integer
					.parseInt(ss[0]);
		} else if (ss.length == 4) {
			SettingsPrefs.SMALL_FONT_SIZE = Integer.parseInt(ss[0]);
			SettingsPrefs.MEDIUM_FONT_SIZE = Integer.parseInt(ss[1]);
			SettingsPrefs.LARGE_FONT_SIZE = Integer.parseInt(ss[2]);
			SettingsPrefs.DEFAULT_FONT_SIZE_VALUE = Integer.parseInt(ss[3]);
		}

	}

	/**
	 * Null or blank text keeps the current direction. Otherwise Integer.valueOf parses the
	 * untrimmed text, and a failure propagates to readConfig.
	 */
	private void applyLayoutDirection(String layout) {

		if (layout != null && layout.trim().length() > 0) {
			SettingsPrefs.DEFAULT_LAYOUT_DIRECTION = Integer
					.valueOf(layout);
		}

	}
	
}
