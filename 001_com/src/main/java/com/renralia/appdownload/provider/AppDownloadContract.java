/*
 * Names the columns, status flags and content URIs of the virtualapps table served by
 * VirtualProvider. The URIs are built from that provider's authority, table name and notify
 * parameter, which the provider reads back to decide whether to notify observers. buildItemUri
 * adds a row id as a second path segment, and the provider turns that segment into an "_id="
 * selection.
 */
package com.renralia.appdownload.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/** AppDownload表信息 */
public class AppDownloadContract {
	/**
	 * This interface is package-private, so callers outside the package get these names through
	 * VirtualAppColumns, which implements it. BaseColumns adds the _id column.
	 */
	interface LauncherItemColumns extends BaseColumns {
		/** 标题 */
		static final String TITLE = "title";
		/** 意图 */
		static final String INTENT = "intent";
		/** 类型 0 = application, 1 = shortcut. */
		static final String ITEM_TYPE = "itemType";
		/** 图标类型 */
		static final String ICON_TYPE = "iconType";
		static final String ICON_PACKAGE = "iconPackage";
		/** 资源ID */
		static final String ICON_RESOURCE = "iconResource";
		/** 图标 */
		static final String ICON = "icon";
		static final String URI = "uri";
		static final int ICON_TYPE_RESOURCE = 0;
		static final int ICON_TYPE_BITMAP = 1;
		static final int ITEM_TYPE_APP = 0;
		static final int ITEM_TYPE_SHORTCUT = 1;
		static final int ITEM_LIMIT = 2000;
	}

	/**
	 * Related columns from AppDownload表信息
	 * */
	public static final class VirtualAppColumns implements LauncherItemColumns {
		/**
		 * With notify=true the provider notifies observers after a change; CONTENT_URI_SILENT's
		 * notify=false suppresses this.
		 */
		public static final Uri CONTENT_URI_NOTIFY = Uri.parse("content://" +
				VirtualProvider.AUTHORITY + "/" + VirtualProvider.APPS_TABLE + "?" + VirtualProvider.NOTIFY_PARAM + "=true");
		public static final Uri CONTENT_URI_SILENT = Uri.parse("content://" +
				VirtualProvider.AUTHORITY + "/" + VirtualProvider.APPS_TABLE + "?" + VirtualProvider.NOTIFY_PARAM + "=false");
		  
		public static final int MATCH_APPS = 10001;
		public static final int MATCH_APP_ID = 10002;
		
	  
		/** 排序 */
		public static final String SORT = "sort";
		public static final String APP_ID = "appid";
		/** 包名. */
		public static final String PACKAGE_NAME = "packagename";

		/** 大小. */
		public static final String SIZE = "size";
		/** 描述 */
		public static final String DESCRIPTION = "description";
		/** 版本号 */
		public static final String VERSION = "version";
		/** 下载时间 */
		public static final String DOWNLOAD_TIME = "downloadTime";
	  
		/**
		 * The flags run 1 to 4, so 0 is not one of the defined download states.
		 */
		public static final int FLAG_DEFAULT = 1;
		public static final int FLAG_DOWNLOADING = 2;
		public static final int FLAG_PAUSED = 3;
		public static final int FLAG_COMPLETED = 4;
		
		/** 显示下载进度 */
		public static final String IS_SHOW_PROGRESS = "isShowProgress";
		/** 下载进度 */
		public static final String PROGRESS = "progress";
		/** 下载暂停 */
		public static final String IS_DOWNLOAD_PAUSE = "isDownloadPause";
	  
		
		/**
		 * Build item URI for the given id.
		 * @param id long
		 * @param notify boolean
		 * @return Uri
		 */
		public static Uri buildItemUri(long id, boolean notify) {
			return Uri.parse("content://" +
					VirtualProvider.AUTHORITY + "/" + VirtualProvider.APPS_TABLE + "/" +
					id + "?" + VirtualProvider.NOTIFY_PARAM + "="+notify);
		}
	}
}
