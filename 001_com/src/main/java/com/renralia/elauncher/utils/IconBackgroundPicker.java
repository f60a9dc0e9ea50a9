/*
 * Picks the background drawable drawn behind a launcher icon. It uses a background id (one of the
 * BG_* constants), an icon style mode and a colour index, and it re-reads the style mode and
 * colour index from SettingsPrefs on every getIconBackground call. The chosen drawable goes into a
 * new IconHolder whose sourceWidth is set to -1. Most drawables are loaded once into static fields
 * and shared by every later call, whatever Context is passed. The stereo and contact images are
 * reloaded in the branches that clear their field first. styleMode, colorIndex and
 * currentBackground are public static fields that each call overwrites, so they only reflect the
 * most recent call.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renralia.elauncher.model.IconHolder;
import com.renralia.haolauncher.R;

public class IconBackgroundPicker {

	/**
	 * Background ids accepted as resId. randomDieFace only returns 1 to 6, so BG_RED (7) and
	 * BG_CONTACT_GRAY (8) are reached only when a caller passes them directly.
	 */
	public static final int BG_BLUE = 1;
	public static final int BG_GRAY = 2;
	public static final int BG_GRAY_BLUE = 3;
	public static final int BG_GREEN = 4;
	public static final int BG_ORANGE = 5;
	public static final int BG_PURPLE = 6;
	public static final int BG_RED = 7;
	public static final int BG_CONTACT_GRAY = 8;

	// 半透明的白色
	public static final int TRANSLUCENT_WHITE = 0x55FFFFFF;

	/**
	 * Written into IconHolder.sourceWidth on every path that assigns a drawable.
	 */
	private static final int NO_VALUE = -1;
	/**
	 * Caches for the colour backgrounds. Each is loaded on its first request and never set back to
	 * null in this class, so every later call hands out the same Drawable object.
	 */
	private static Drawable blueDrawable = null;
	private static Drawable grayBlueDrawable = null;
	private static Drawable grayDrawable = null;
	private static Drawable greenDrawable = null;
	private static Drawable orangeDrawable = null;
	private static Drawable purpleDrawable = null;
	private static Drawable redDrawable = null;
	/**
	 * Shared by every style branch. The style-0 contact cases store the gray contact image here,
	 * and the style-1 contact cases store the stereo image here, so its content depends on which
	 * branch ran last.
	 */
	private static Drawable contactGrayDrawable = null;
	/**
	 * Cleared and looked up again on every style-1 call that picks a colour id.
	 */
	private static Drawable stereoContactDrawable = null;
	/**
	 * Set on each getIconBackground call to the contact background for the style just read: the
	 * stereo image for style 1, the default image otherwise. It is not put into the returned
	 * holder.
	 */
	public static Drawable currentBackground = null;
	/**
	 * Public copies of the settings last read by getIconBackground; they stay 0 until the first
	 * call.
	 */
	public static int styleMode = 0;// icon主题类型，默认
	public static int colorIndex = 0;// icon主题颜色，默认

	/**
	 * Math.random() lies in [0, 1), so the product plus one lies in [1, 7) and the cast truncates
	 * to 1..6. For example, 0.5 gives 4.0 (BG_GREEN) and 0.99 gives 6.94, which becomes 6
	 * (BG_PURPLE).
	 */
	public final static int randomDieFace() {
		// return the value of a "die face" [an int from 1..6]
		return (int) (Math.random() * 6 + 1);

	}

	/**
	 * Returns a new IconHolder for resId under the current settings. Style 0 with colour index 0,
	 * style 0 with a colour index outside 0..6, and any style other than 0 or 1 give each colour
	 * id its own image. Style 0 with colour index 1 to 6 gives every colour id one shared image.
	 * Style 1 with colour index 0 to 2 gives the stereo image. Any other combination leaves the
	 * holder's fields unassigned.
	 */
	public static final IconHolder getIconBackground(Context ctx, int resId) {
		IconHolder holder = new IconHolder();
		// Both settings are read here on every call rather than cached, so a change saved through
		// SettingsPrefs takes effect on the next call.
		styleMode = SettingsPrefs.getThemeType(ctx);
		colorIndex = SettingsPrefs.getTheme(ctx);
		// Because the field is cleared just before the test, the block below runs on every call,
		// and currentBackground always matches the style just read.
		currentBackground = null;
		if (currentBackground == null) {
			// Any style other than 1 gets the default contact background, the same as style 0.
			switch (styleMode) {
			case 0:// 默认主题
				currentBackground = ctx.getResources().getDrawable(
						R.drawable.launcher_contact_def_bg);
				break;
			case 1:// 立体主题
				currentBackground = ctx.getResources().getDrawable(
						R.drawable.launcher_contact_stereo_bg);
				break;
			default:
				currentBackground = ctx.getResources().getDrawable(
						R.drawable.launcher_contact_def_bg);
				break;
			}

		}
		switch (styleMode) {
		case 0:// 默认主题
			// In style 0 the colour index chooses the palette: 0 keeps each id's own colour, 1 to
			// 6 force a single colour, and any other index maps ids like 0 except that the contact
			// case reuses its cached image.
			switch (colorIndex) {
			case 0:// 彩色
				switch (resId) {
				case BG_GRAY:
					// Each colour case follows the same pattern: call getDrawable on the first
					// request for that colour, then reuse the cached object.
					if (grayDrawable == null) {
						grayDrawable = ctx
								.getResources()
								.getDrawable(
										R.drawable.workspace_app_bg_gray_new);
					}
					holder.normalIcon = grayDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_GRAY_BLUE:
					if (grayBlueDrawable == null) {
						grayBlueDrawable = ctx
								.getResources()
								.getDrawable(
										R.drawable.workspace_app_bg_gray_blue_new);
					}
					holder.normalIcon = grayBlueDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_GREEN:
					if (greenDrawable == null) {
						greenDrawable = ctx
								.getResources()
								.getDrawable(
										R.drawable.workspace_app_bg_green_new);
					}
					holder.normalIcon = greenDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_ORANGE:
					if (orangeDrawable == null) {
						orangeDrawable = ctx
								.getResources()
								.getDrawable(
										R.drawable.workspace_app_bg_orange_new);
					}
					holder.normalIcon = orangeDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_PURPLE:
					if (purpleDrawable == null) {
						purpleDrawable = ctx
								.getResources()
								.getDrawable(
										R.drawable.workspace_app_bg_purple_new);
					}
					holder.normalIcon = purpleDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_RED:
					if (redDrawable == null) {
						redDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_red_new);
					}
					holder.normalIcon = redDrawable;
					holder.sourceWidth = NO_VALUE;
					break;
				case BG_BLUE:

					if (blueDrawable == null) {
						blueDrawable = ctx
								.getResources()
								.getDrawable(
										R.drawable.workspace_app_bg_blue_new);
					}
					holder.normalIcon = blueDrawable;
					holder.sourceWidth = NO_VALUE;
					break;
				case BG_CONTACT_GRAY:
					// 每次重新加载，立体主题会把它换成另一张图
					contactGrayDrawable = null;
					// After the reset this check is always true, so getDrawable is called on every
					// request for the contact id.
					if (null == contactGrayDrawable) {
						contactGrayDrawable = ctx.getResources().getDrawable(
								R.drawable.launcher_contact_gray_bg);
					}
					holder.normalIcon = contactGrayDrawable;
					holder.sourceWidth = NO_VALUE;
					break;
				// Unknown ids, such as 0 or anything above 8, fall back to the blue background.
				default:
					if (blueDrawable == null) {
						blueDrawable = ctx
								.getResources()
								.getDrawable(
										R.drawable.workspace_app_bg_blue_new);
					}
					holder.normalIcon = blueDrawable;
					holder.sourceWidth = NO_VALUE;
					break;
				}
				break;
			// Colour index 1 maps every colour id, whatever its own hue, to the gray-blue image.
			// Only the contact id keeps the gray contact image.
			case 1:
				switch (resId) {
					case BG_GRAY_BLUE:
					case BG_GRAY:
					case BG_BLUE:
					case BG_GREEN:
					case BG_ORANGE:
					case BG_PURPLE:
					case BG_RED:
						if (grayBlueDrawable == null) {
							grayBlueDrawable = ctx
									.getResources()
									.getDrawable(
											R.drawable.workspace_app_bg_gray_blue_new);
						}
						holder.normalIcon = grayBlueDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					case BG_CONTACT_GRAY:
						contactGrayDrawable = null;
						if (null == contactGrayDrawable) {
							contactGrayDrawable = ctx.getResources().getDrawable(
									R.drawable.launcher_contact_gray_bg);
						}
						holder.normalIcon = contactGrayDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					// An id outside 1..8 matches no case, so neither holder field is assigned on
					// this path.
					default:
						break;
				}
				break;
			// Colour index 2 uses the same layout as index 1, but every colour id gets the orange
			// image.
			case 2:
				switch (resId) {
					case BG_GRAY_BLUE:
					case BG_GRAY:
					case BG_BLUE:
					case BG_GREEN:
					case BG_ORANGE:
					case BG_PURPLE:
					case BG_RED:
						if (orangeDrawable == null) {
							orangeDrawable = ctx.getResources().getDrawable(
									R.drawable.workspace_app_bg_orange_new);
						}
						holder.normalIcon = orangeDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					case BG_CONTACT_GRAY:
						contactGrayDrawable = null;
						if (null == contactGrayDrawable) {
							contactGrayDrawable = ctx.getResources().getDrawable(
									R.drawable.launcher_contact_gray_bg);
						}
						holder.normalIcon = contactGrayDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					default:
						break;
				}
				break;
			// Colour index 3 gives every colour id the red image.
			case 3:
				switch (resId) {
					case BG_GRAY_BLUE:
					case BG_GRAY:
					case BG_BLUE:
					case BG_GREEN:
					case BG_ORANGE:
					case BG_PURPLE:
					case BG_RED:
						if (redDrawable == null) {
							redDrawable = ctx.getResources().getDrawable(
									R.drawable.workspace_app_bg_red_new);
						}
						holder.normalIcon = redDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					case BG_CONTACT_GRAY:
						contactGrayDrawable = null;
						if (null == contactGrayDrawable) {
							contactGrayDrawable = ctx.getResources().getDrawable(
									R.drawable.launcher_contact_gray_bg);
						}
						holder.normalIcon = contactGrayDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					default:
						break;
				}
				break;
			// Colour index 4 gives every colour id the blue image.
			case 4:
				switch (resId) {
					case BG_GRAY_BLUE:
					case BG_GRAY:
					case BG_BLUE:
					case BG_GREEN:
					case BG_ORANGE:
					case BG_PURPLE:
					case BG_RED:
						if (blueDrawable == null) {
							blueDrawable = ctx.getResources().getDrawable(
									R.drawable.workspace_app_bg_blue_new);
						}
						holder.normalIcon = blueDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					case BG_CONTACT_GRAY:
						contactGrayDrawable = null;
						if (null == contactGrayDrawable) {
							contactGrayDrawable = ctx.getResources().getDrawable(
									R.drawable.launcher_contact_gray_bg);
						}
						holder.normalIcon = contactGrayDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					default:
						break;
				}
				break;
			// Colour index 5 gives every colour id the purple image.
			case 5:
				switch (resId) {
					case BG_GRAY_BLUE:
					case BG_GRAY:
					case BG_BLUE:
					case BG_GREEN:
					case BG_ORANGE:
					case BG_PURPLE:
					case BG_RED:
						if (purpleDrawable == null) {
							purpleDrawable = ctx.getResources().getDrawable(
									R.drawable.workspace_app_bg_purple_new);
						}
						holder.normalIcon = purpleDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					case BG_CONTACT_GRAY:
						contactGrayDrawable = null;
						if (null == contactGrayDrawable) {
							contactGrayDrawable = ctx.getResources().getDrawable(
									R.drawable.launcher_contact_gray_bg);
						}
						holder.normalIcon = contactGrayDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					default:
						break;
				}
				break;
			// Colour index 6 gives every colour id the green image.
			case 6:
				switch (resId) {
					case BG_GRAY_BLUE:
					case BG_GRAY:
					case BG_BLUE:
					case BG_GREEN:
					case BG_ORANGE:
					case BG_PURPLE:
					case BG_RED:
						if (greenDrawable == null) {
							greenDrawable = ctx.getResources().getDrawable(
									R.drawable.workspace_app_bg_green_new);
						}
						holder.normalIcon = greenDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					case BG_CONTACT_GRAY:
						contactGrayDrawable = null;
						if (null == contactGrayDrawable) {
							contactGrayDrawable = ctx.getResources().getDrawable(
									R.drawable.launcher_contact_gray_bg);
						}
						holder.normalIcon = contactGrayDrawable;
						holder.sourceWidth = NO_VALUE;
						break;
					default:
						break;
				}
				break;
			// Colour indexes outside 0..6 reuse the per-id mapping of index 0.
			default:
				switch (resId) {
				case BG_GRAY:
					if (grayDrawable == null) {
						grayDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_gray_new);
					}
					holder.normalIcon = grayDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_GRAY_BLUE:
					if (grayBlueDrawable == null) {
						grayBlueDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_gray_blue_new);
					}
					holder.normalIcon = grayBlueDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_GREEN:
					if (greenDrawable == null) {
						greenDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_green_new);
					}
					holder.normalIcon = greenDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_ORANGE:
					if (orangeDrawable == null) {
						orangeDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_orange_new);
					}
					holder.normalIcon = orangeDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_PURPLE:
					if (purpleDrawable == null) {
						purpleDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_purple_new);
					}
					holder.normalIcon = purpleDrawable;
					holder.sourceWidth = NO_VALUE;
					break;

				case BG_RED:
					if (redDrawable == null) {
						redDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_red_new);
					}
					holder.normalIcon = redDrawable;
					holder.sourceWidth = NO_VALUE;
					break;
				// Unlike the numbered colour branches, this case does not clear the field first,
				// so it returns whatever image was last stored there, which is the stereo image if
				// a style-1 contact request ran last.
				case BG_CONTACT_GRAY:
					if (null == contactGrayDrawable) {
						contactGrayDrawable = ctx.getResources().getDrawable(
								R.drawable.launcher_contact_gray_bg);
					}
					holder.normalIcon = contactGrayDrawable;
					holder.sourceWidth = NO_VALUE;
					break;
				// BG_BLUE shares the default case, so blue is also the result for unknown ids.
				case BG_BLUE:
				default:
					if (blueDrawable == null) {
						blueDrawable = ctx.getResources().getDrawable(
								R.drawable.workspace_app_bg_blue_new);
					}
					holder.normalIcon = blueDrawable;
					holder.sourceWidth = NO_VALUE;
					break;
				}
				break;
			}

			break;
		// Style 1 ignores each id's hue. Colour indexes 0, 1 and 2 behave the same, and any other
		// index leaves the holder unassigned.
		case 1:// 立体主题
			switch (colorIndex) {
				case 0:
					switch (resId) {
						case BG_GRAY_BLUE:
						case BG_GRAY:
						case BG_BLUE:
						case BG_GREEN:
						case BG_ORANGE:
						case BG_PURPLE:
						case BG_RED:
							// The field is cleared before the check, so getDrawable is called on
							// every request for these ids.
							stereoContactDrawable = null;
							if (null == stereoContactDrawable) {
								stereoContactDrawable = ctx.getResources().getDrawable(
										R.drawable.launcher_contact_stereo_bg);
							}
							holder.normalIcon = stereoContactDrawable;
							holder.sourceWidth = NO_VALUE;
							break;
						// The contact id also gets the stereo image. It is stored in
						// contactGrayDrawable, replacing any gray image that style-0 calls cached
						// there.
						case BG_CONTACT_GRAY:
							contactGrayDrawable = null;
							if (null == contactGrayDrawable) {
								contactGrayDrawable = ctx.getResources().getDrawable(
										R.drawable.launcher_contact_stereo_bg);
							}
							holder.normalIcon = contactGrayDrawable;
							holder.sourceWidth = NO_VALUE;
							break;
						// Ids outside 1..8 leave the holder unassigned.
						default:
							break;
					}
					break;
				case 1:
					switch (resId) {
						case BG_GRAY_BLUE:
						case BG_GRAY:
						case BG_BLUE:
						case BG_GREEN:
						case BG_ORANGE:
						case BG_PURPLE:
						case BG_RED:
							stereoContactDrawable = null;
							if (null == stereoContactDrawable) {
								stereoContactDrawable = ctx.getResources().getDrawable(
										R.drawable.launcher_contact_stereo_bg);
							}
							holder.normalIcon = stereoContactDrawable;
							holder.sourceWidth = NO_VALUE;
							break;
						case BG_CONTACT_GRAY:
							contactGrayDrawable = null;
							if (null == contactGrayDrawable) {
								contactGrayDrawable = ctx.getResources().getDrawable(
										R.drawable.launcher_contact_stereo_bg);
							}
							holder.normalIcon = contactGrayDrawable;
							holder.sourceWidth = NO_VALUE;
							break;
						default:
							break;
					}
					break;
				case 2:
					switch (resId) {
						case BG_GRAY_BLUE:
						case BG_GRAY:
						case BG_BLUE:
						case BG_GREEN:
						case BG_ORANGE:
						case BG_PURPLE:
						case BG_RED:
							stereoContactDrawable = null;
							if (null == stereoContactDrawable) {
								stereoContactDrawable = ctx.getResources().getDrawable(
										R.drawable.launcher_contact_stereo_bg);
							}
							holder.normalIcon = stereoContactDrawable;
							holder.sourceWidth = NO_VALUE;
							break;
						case BG_CONTACT_GRAY:
							contactGrayDrawable = null;
							if (null == contactGrayDrawable) {
								contactGrayDrawable = ctx.getResources().getDrawable(
										R.drawable.launcher_contact_stereo_bg);
							}
							holder.normalIcon = contactGrayDrawable;
							holder.sourceWidth = NO_VALUE;
							break;
						default:
							break;
					}
					break;
				// For colour indexes other than 0 to 2, every id gets a holder with no fields
				// assigned.
				default:
					break;
			}
			break;
		// Style modes other than 0 and 1 reuse the per-id colour mapping of style 0 with colour
		// index 0.
		default:
			switch (resId) {
			case BG_GRAY:
				if (grayDrawable == null) {
					grayDrawable = ctx.getResources().getDrawable(
							R.drawable.workspace_app_bg_gray_new);
				}
				holder.normalIcon = grayDrawable;
				holder.sourceWidth = NO_VALUE;
				break;

			case BG_GRAY_BLUE:
				if (grayBlueDrawable == null) {
					grayBlueDrawable = ctx.getResources().getDrawable(
							R.drawable.workspace_app_bg_gray_blue_new);
				}
				holder.normalIcon = grayBlueDrawable;
				holder.sourceWidth = NO_VALUE;
				break;

			case BG_GREEN:
				if (greenDrawable == null) {
					greenDrawable = ctx.getResources().getDrawable(
							R.drawable.workspace_app_bg_green_new);
				}
				holder.normalIcon = greenDrawable;
				holder.sourceWidth = NO_VALUE;
				break;

			case BG_ORANGE:
				if (orangeDrawable == null) {
					orangeDrawable = ctx.getResources().getDrawable(
							R.drawable.workspace_app_bg_orange_new);
				}
				holder.normalIcon = orangeDrawable;
				holder.sourceWidth = NO_VALUE;
				break;

			case BG_PURPLE:
				if (purpleDrawable == null) {
					purpleDrawable = ctx.getResources().getDrawable(
							R.drawable.workspace_app_bg_purple_new);
				}
				holder.normalIcon = purpleDrawable;
				holder.sourceWidth = NO_VALUE;
				break;

			case BG_RED:
				if (redDrawable == null) {
					redDrawable = ctx.getResources().getDrawable(
							R.drawable.workspace_app_bg_red_new);
				}
				holder.normalIcon = redDrawable;
				holder.sourceWidth = NO_VALUE;
				break;
			// As in the matching style-0 fallback, the cached contact image is reused without
			// clearing, so it can still be the stereo image from a style-1 call.
			case BG_CONTACT_GRAY:
				if (null == contactGrayDrawable) {
					contactGrayDrawable = ctx.getResources().getDrawable(
							R.drawable.launcher_contact_gray_bg);
				}
				holder.normalIcon = contactGrayDrawable;
				holder.sourceWidth = NO_VALUE;
				break;
			case BG_BLUE:
			default:
				if (blueDrawable == null) {
					blueDrawable = ctx.getResources().getDrawable(
							R.drawable.workspace_app_bg_blue_new);
				}
				holder.normalIcon = blueDrawable;
				holder.sourceWidth = NO_VALUE;
				break;
			}
			break;
		}
		// The holder is new on every call, but the Drawables cached in static fields are the same
		// objects for every caller that gets them.
		return holder;
	}

}
