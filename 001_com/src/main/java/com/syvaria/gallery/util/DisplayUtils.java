/*
 * Reports screen size, density and density-dpi and converts between dp and pixels, reading the
 * values from the display metrics of a passed Context. Each getter keeps its first answer in a
 * static field and returns it on later calls, so the values are captured once per process and
 * nothing in this class refreshes them after a rotation. The rotated width and height go through
 * getDisplaySize, which asks the WindowManager's default display and swaps the two sides when it
 * is turned by 90 or 270 degrees.
 */
package com.syvaria.gallery.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class DisplayUtils {

  public static final int API_LEVEL_7 = 7;
  public static final int API_LEVEL_8 = 8;
  public static final int API_LEVEL_9 = 9;
  public static final int API_LEVEL_10 = 10;
  public static final int API_LEVEL_11 = 11;
  public static final int API_LEVEL_12 = 12;
  public static final int API_LEVEL_13 = 13;
  public static final int API_LEVEL_14 = 14;
  public static final int API_LEVEL_15 = 15;

  /**
   * A value of -1 means not yet read; the plain getters read again whenever their cache is not
   * above zero.
   */
  private static int cachedScreenWidth = -1;
  private static int cachedScreenHeight = -1;
  private static float cachedDensity = -1;
  private static int cachedDensityDpi = -1;
  private static int cachedRotatedWidth = -1; 
  private static int cachedRotatedHeight = -1;

  private static DisplayMetrics metrics;

  public static int dpToPx(Context context, float dp) {
	  float density = getDensity(context);
    // Adding 0.5 before the int cast rounds half up for positive input: 3 dp at density 1.5 gives
    // 4.5 + 0.5 = 5 px.
    return (int) (dp * density + 0.5f);
  }

  public static float pixelsToDp(Context context, int px) {
	  float density = getDensity(context);
	  return px / density;
  }

  public static int getScreenWidth(Context context) {
    if (cachedScreenWidth > 0) { 
      return cachedScreenWidth;
    }
    cachedScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    return cachedScreenWidth;
  }

  public static int getScreenHeight(Context context) {
    if (cachedScreenHeight > 0) {
      return cachedScreenHeight;
    }
    cachedScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
    return cachedScreenHeight;
  }

  public static int getSdkVersion(){
	  return Build.VERSION.SDK_INT;
  }
  
  public static float getDensity(Context context) {
    if (cachedDensity > 0) {
      return cachedDensity;
    }
    cachedDensity = context.getResources().getDisplayMetrics().density;
    return cachedDensity;
  }
  
  public static int getDensityDpi(Context context) {
    if (cachedDensityDpi > 0) {
      return cachedDensityDpi;
    }
    cachedDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
    return cachedDensityDpi;
  }

  public static int getDefaultSize() {
    return 400;
  }

  private static Display getDefaultDisplay(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return wm.getDefaultDisplay();
  }

  private static int getDisplaySize(Context context, int dim) {
    Display display = getDefaultDisplay(context);
    metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    // For portrait mode, dim is the width;
    if (isLandscape(display.getRotation())) {
      // dim 0 asks for width and 1 for height; in landscape the request is flipped, so a 1920x1080
      // landscape display gives 1080 for dim 0, the side that is the width in portrait.
      dim = 1 - dim;
    }
    if (dim == 0) {
      return metrics.widthPixels;
    }
    return metrics.heightPixels;
  }
  
  public static int getRotatedWidth(Context context) {
    // Unlike the other getters, a cached 0 counts as set here, since only -1 triggers a read.
    if (cachedRotatedWidth > -1) {
      return cachedRotatedWidth;
    }
    cachedRotatedWidth = getDisplaySize(context, 0);
    return cachedRotatedWidth;
  }
  
  public static int getRotatedHeight(Context context) {
    if (cachedRotatedHeight > -1) {
      return cachedRotatedHeight;
    }
    cachedRotatedHeight = getDisplaySize(context, 1);
    return cachedRotatedHeight;
  }

  public static boolean isLandscape(int orientation) {
    return orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270;
  }


}
