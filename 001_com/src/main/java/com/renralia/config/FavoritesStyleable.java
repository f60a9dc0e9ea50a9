package com.renralia.config;

import com.renralia.haolauncher.R;

/** Attribute sets read from the launcher's xml resources, in the index order their readers use. */
public final class FavoritesStyleable {

	private FavoritesStyleable() {
	}

	public static final class styleable {
		/** Hotseat: 0 cells across, 1 cells down. */
		public static final int[] HotseatAttrs = R.styleable.Hotseat;

		/**
		 * A market app seeded from xml/app_download_virtualapps: 0 className, 1 packageName, 2 icon,
		 * 3 title, 4 uri, 5 sort, 6 description, 7 size, 8 appid, 9 iconType, 10 version.
		 */
		public static final int[] Favorites = {
				R.attr.app_className, R.attr.app_packageName, R.attr.app_icon, R.attr.app_title,
				R.attr.app_uri, R.attr.app_sort, R.attr.app_description, R.attr.app_size,
				R.attr.app_appid, R.attr.app_iconType, R.attr.app_version };
	}
}
