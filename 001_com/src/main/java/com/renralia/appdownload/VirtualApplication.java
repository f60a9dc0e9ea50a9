/*
 * Sets up the application at process start. It records whether the screen layout is large or
 * extra-large, and the display density, in static fields that static getters expose. It also
 * creates the VirtualDownloadManager kept in engine.
 */
package com.renralia.appdownload;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;

import com.renralia.appdownload.virtual.VirtualDownloadManager;

public class VirtualApplication extends Application {
	public VirtualDownloadManager engine;
	public Drawable placeholderIcon = null;
	public Drawable fallbackIcon = null;

	private static boolean tablet;
	private static float density;

	public void onCreate() {
		super.onCreate();
		// determine device type
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Large and xlarge layouts count as tablets; small and normal layouts give false.
		if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
				|| (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			tablet = true;
		}
		else {	tablet = false;	}
		// These statics are set only in onCreate, so the getters return false and 0 until it has
		// run.
		density = getResources().getDisplayMetrics().density;
		if (engine == null)
		{
			engine = VirtualDownloadManager.getInstance(this);
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static boolean isTablet() {
		return tablet;
	}
	
	/**
	 * Orientation is read live from the given context, unlike tablet, which is cached at startup.
	 */
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static float getDensity() {
		return density;
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
