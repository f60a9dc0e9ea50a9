/*
 * Maps a background id from 1 to 13 to a workspace icon background and returns it in a new
 * IconHolder with sourceWidth set to -1. Each drawable is loaded on its first request into a
 * static field and reused by every later call, whatever Context is passed. No theme setting is
 * read, so the result depends only on the id.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renralia.elauncher.model.IconHolder;
import com.renralia.haolauncher.R;

public class ThemedIconBackgroundPicker {

	/**
	 * Background ids accepted by getIconBackground. randomIconIndex covers only 1 to 11, so
	 * BG_YELLOW (12) and BG_RED (13) are chosen only when passed directly.
	 */
	public static final int BG_BLUE = 1;
	public static final int BG_DARK_GRAY = 2;
	public static final int BG_DARK_GREEN = 3;
	public static final int BG_DRAY_BLUE = 4;
	public static final int BG_GRAY = 5;
	public static final int BG_GRAY_BLUE = 6;
	public static final int BG_GREEN = 7;
	public static final int BG_LIGHT_YELLOW = 8;
	public static final int BG_ORANGE= 9;
	public static final int BG_PURPLE = 10;
	public static final int BG_TERREOUS = 11;
	public static final int BG_YELLOW = 12;
	public static final int BG_RED = 13;

	/**
	 * Stored in IconHolder.sourceWidth for every id, unknown ones included.
	 */
	private static final int NO_VALUE = -1;
	/**
	 * Per-colour caches. None is reset in this class, so the first Drawable loaded for an id is
	 * the one returned on every later call.
	 */
	private static Drawable blueDrawable = null;
	private static Drawable darkGrayDrawable = null;
	private static Drawable darkGreenDrawable = null;
	private static Drawable drayBlueDrawable = null;
	private static Drawable grayDrawable = null;
	private static Drawable grayBlueDrawable = null;
	private static Drawable greenDrawable = null;
	private static Drawable lightYellowDrawable = null;
	private static Drawable orangeDrawable = null;
	private static Drawable terreousDrawable = null;
	private static Drawable purpleDrawable  = null;
	private static Drawable yellowDrawable = null;
	private static Drawable redDrawable = null;
	/**
	 * Loaded once by the first getIconBackground call and left public for other code; this class
	 * never places it in a holder.
	 */
	public static Drawable defaultContactBackground = null;
	
	/**
	 * Math.random() lies in [0, 1), so the value before the cast lies in [1, 12) and truncation
	 * yields 1 to 11. For example, 0.95 gives 11.45, which becomes 11 (BG_TERREOUS).
	 */
	public final static int randomIconIndex() {
		// return the value of an icon background [an int from 1..11]
			return (int)(Math.random() * 11 + 1);
	}

	public static final IconHolder getIconBackground(Context ctx, int resId) {
		IconHolder holder = new IconHolder();
		// Loaded before the switch, so the contact background is set after any call, whatever id
		// is requested.
		if(defaultContactBackground == null){
			defaultContactBackground = ctx.getResources().getDrawable(R.drawable.launcher_contact_def_bg);
		}
		// Each case calls getDrawable on the first request for its id and reuses the cached object
		// afterwards.
		switch (resId) {
		case BG_BLUE:
			if (blueDrawable == null) {
				blueDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_blue);
			}
			holder.normalIcon = blueDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_RED:
			if (redDrawable == null) {
				redDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_red);
			}
			holder.normalIcon = redDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_GREEN:
			if (greenDrawable == null) {
				greenDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_green);
			}
			holder.normalIcon = greenDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_ORANGE:
			if (orangeDrawable == null) {
				orangeDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_orange);
			}
			holder.normalIcon = orangeDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_YELLOW:
			if (yellowDrawable == null) {
				yellowDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_yello);
			}
			holder.normalIcon = yellowDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_GRAY:
			if (grayDrawable == null) {
				grayDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_gray);
			}
			holder.normalIcon = grayDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
			
		case BG_GRAY_BLUE:
			if (grayBlueDrawable == null) {
				grayBlueDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_gray_blue);
			}
			holder.normalIcon = grayBlueDrawable;
			holder.sourceWidth = NO_VALUE;
			break;

		case BG_PURPLE:
			if (purpleDrawable == null) {
				purpleDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_purple);
			}
			holder.normalIcon = purpleDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_TERREOUS:
			if (terreousDrawable == null) {
				terreousDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_terreous);
			}
			holder.normalIcon = terreousDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_LIGHT_YELLOW:
			if (lightYellowDrawable == null) {
				lightYellowDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_light_yello);
			}
			holder.normalIcon = lightYellowDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_DRAY_BLUE:
			if (drayBlueDrawable == null) {
				drayBlueDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_dray_blue);
			}
			holder.normalIcon = drayBlueDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_DARK_GREEN:
			if (darkGreenDrawable == null) {
				darkGreenDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_dark_green);
			}
			holder.normalIcon = darkGreenDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		case BG_DARK_GRAY:
			if (darkGrayDrawable == null) {
				darkGrayDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_dark_gray);
			}
			holder.normalIcon = darkGrayDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		// Ids outside 1..13, such as 0 or a negative value, get the blue background, the same
		// cached object that BG_BLUE returns.
		default:
			if (blueDrawable == null) {
				blueDrawable = ctx.getResources().getDrawable(
						R.drawable.workspace_app_bg_blue);
			}
			holder.normalIcon = blueDrawable;
			holder.sourceWidth = NO_VALUE;
			break;
		}
		// The holder is new on each call, but the Drawable inside it is the shared cached one, so
		// every caller asking for the same id gets the same object.
		return holder;
	}

}
