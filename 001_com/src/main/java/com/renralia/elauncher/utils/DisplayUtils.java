/*
 * Static display helpers: style numbers, invalid-position markers, colors, a random style index,
 * and conversion of the stored font size from density-independent units to pixels.
 * getScaledFontSize reads the size from SettingsPrefs and passes it through dipToPixels.
 * dipToPixels asks getDensity for the default display's density on every call.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
	
	public static final int STYLE_1 = 1;
	public static final int STYLE_2 = 2;
	public static final int STYLE_3 = 3;
	public static final int STYLE_4 = 4;
	public static final int STYLE_5 = 5;
	public static final int STYLE_6 = 6;
	public static final int STYLE_7 = 7;
	public static final int STYLE_8 = 8;
	public static final int STYLE_9 = 9;
	
	public static final int INVALID_INDEX = -1;
	public static final int INVALID_ID = -1;
	
	public static final int INVALID_CONTAINER = -1;
	public static final int INVALID_SCREEN = -1;
	public static final int INVALID_X = -1;
	public static final int INVALID_Y = -1;
	
	public static final int COLOR_BLACK = Color.BLACK;
	public static final int COLOR_WHITE = Color.WHITE;
	public static final int COLOR_OPAQUE_BLACK = DisplayUtils.COLOR_BLACK 
			| 0xFF000000;		// ARGB.  BLACK with opaque (100%, hex code FF)
	
	/**
	 * Math.random() lies in [0, 1), so 1 + it * 8 lies in [1, 9), and the cast truncates the
	 * result to 1 through 8. For example, 0.99 gives 8.92, which is returned as 8, so 9 is never
	 * produced.
	 */
	public static final int getRandomIndex() {
		return (int)(1 + Math.random() * (9 - 1));
	}
	private static Drawable cachedDrawableS = null;
	private static Drawable cachedDrawableT = null;
	private static Drawable cachedDrawableU = null;
	private static Drawable cachedDrawableV = null;
	private static Drawable cachedDrawableW = null;
	private static Drawable cachedDrawableX = null;
	private static Drawable cachedDrawableY = null;
	private static Drawable cachedDrawableZ = null;
	private static Drawable cachedDrawableA = null;
	private static Drawable cachedDrawableB = null;
	private static Drawable cachedDrawableC = null;
	private static Drawable cachedDrawableD = null;
	private static Drawable cachedDrawableE = null;
	private static Drawable cachedDrawableF = null;
	private static Drawable cachedDrawableG = null;
	private static Drawable cachedDrawableH = null;
	private static Drawable cachedDrawableI = null;
	private static Drawable cachedDrawableJ = null;

	/**
	 * The stored size is in dip and defaults to 12 when nothing is saved; at density 2.0 that is
	 * 24.5 before truncation, so 24 pixels.
	 */
	public static final int getScaledFontSize(Context context) {
		return dipToPixels(context, SettingsPrefs.getFontSize(context));
	}

	public static int dipToPixels(Context context, int dip) {
		float density = getDensity(context);
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 13 dip
		// at density 1.5 is 19.5, plus 0.5 is 20.0, so 20.
		return (int) (dip * density + 0.5f);
	}

	public static float getDensity(Context context) {
		// A new DisplayMetrics is filled from the default display on every call, so the density is
		// never cached and each conversion queries the window service again.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.density;
	}
}
