/*
 * Holds one launcher cell entry as public fields, which is either an app or a link, along with its
 * grid placement (cell, span and screen). It also converts the entry between forms. The Parcel
 * constructor and writeToParcel share one fixed field order. Two static factories build items from
 * server JSON, and they return null instead of throwing when a required key is absent or has the
 * wrong type. The integer constants are code groups for messages, item types, strategies, sort
 * order, screens, spans and flags. Only TYPE_APP and TYPE_URL are read inside this class.
 */
package com.renralia.appdownload.virtual.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.util.Log;

import org.json.JSONObject;

public class VirtualCellItem {
	public static final int MSG_LOAD_START = 1000;
	public static final int MSG_LOAD_SUCCESS = 1001;
	public static final int MSG_LOAD_FAILED = 1002;
	public static final int MSG_UPDATE = 1003;
	public static final int MSG_REMOVE = 1004;

	public static final int ACTION_ADD = 1;

	// type 类型
	public static final int TYPE_APP = 100;
	public static final int TYPE_URL = 101;

	public static final int DEFAULT_ROWS = 10;
	public static final int DEFAULT_COLUMNS = 20;

	public static final int STRATEGY_KEEP = 1;
	public static final int STRATEGY_REPLACE = 2;
	public static final int STRATEGY_SKIP = 3;

	public static final int SOURCE_LOCAL = 1;
	public static final String SOURCE_RECOMMEND = "recommend";

	public static final int SORT_ASC = 1;
	public static final int SORT_DESC = 2;

	public static final int SCREEN_LEFT = 1;
	public static final int SCREEN_CENTER = 2;
	public static final int SCREEN_RIGHT = 3;

	public static final int SPAN_SINGLE = 1;
	public static final int SPAN_DOUBLE = 2;

	public static final int POSITION_NONE = 0;
	public static final int POSITION_FIRST = 1;

	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;

	public static final int LAYOUT_MODE_STACKED = 2;
	public static final int LAYOUT_MODE_GRID = 3;

	public long id;
	public String title;
	public String description;
	public String label; // 应用名称
	public long apkSize; // apk大小
	public String version; // 版本
	public int appId; // appid
	public String className; // 应用className
	public String packageName; // 应用packagename
	public String downloadUrl; // 下载链接
	public String iconUrl; // icon路径
	public String subtitle; // 二级标题
	public Bitmap iconBitmap; // icon位图
	public int category; // 类别
	public int rank;
	public String channel; // 推荐的渠道
	public Bitmap thumbnailBitmap; // 图片位图
	public long sortKey; // 排序依据
	public boolean hidden = false; // 被隐藏的item
	
	public int localStrategy;
	public int addStrategy ;
	public int itemType; // 数据类型

	public int cellX; // 横向坐标
	public int cellY; // 纵向坐标
	public int spanX; // 横向占格
	public int spanY; // 纵向占格
	public int screen; // 屏幕
	public int flags; // 标志

	public VirtualCellItem() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
	 * mirrored in the other. Title and description occur twice in that order, and the second read
	 * reassigns the same values. Fields not written there (apkSize, version, appId, channel and
	 * the bitmaps) keep their Java defaults after reading.
	 */
	public VirtualCellItem(Parcel in) {
		id = in.readLong();
		title = in.readString();
		description = in.readString();
		subtitle = in.readString();
		localStrategy = in.readInt();
		addStrategy = in.readInt();
		flags = in.readInt();
		iconUrl = in.readString();
		itemType = in.readInt();
		cellX = in.readInt();
		cellY = in.readInt();
		spanX = in.readInt();
		spanY = in.readInt();
		screen = in.readInt();
		title = in.readString();
		description = in.readString();
		className = in.readString();
		packageName = in.readString();
		label = in.readString();
		downloadUrl = in.readString();
		sortKey = in.readLong();
		rank = in.readInt();
		category = in.readInt();
	}

	/**
	 * Writes the same sequence the Parcel constructor reads, including title and description a
	 * second time after screen. The int argument is not consulted.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(title);
		out.writeString(description);
		out.writeString(subtitle);
		out.writeInt(localStrategy);
		out.writeInt(addStrategy);
		// The this. prefix is required because the parameter named flags shadows the field.
		// Without it, the caller's parcel flags would be written instead.
		out.writeInt(this.flags);
		out.writeString(iconUrl);
		out.writeInt(itemType);
		out.writeInt(cellX);
		out.writeInt(cellY);
		out.writeInt(spanX);
		out.writeInt(spanY);
		out.writeInt(screen);
		out.writeString(title);
		out.writeString(description);
		out.writeString(className);
		out.writeString(packageName);
		out.writeString(label);
		out.writeString(downloadUrl);
		out.writeLong(sortKey);
		out.writeInt(rank);
		out.writeInt(category);
	}

	/**
	 * Builds an app item from a JSON object, taking category from the type key. With itemType
	 * fixed at 1, neither TYPE_APP (100) nor TYPE_URL (101) matches, so the second branch reads
	 * pkg, className, iconurl and download. Any missing key, or a null obj, throws inside the try;
	 * the method then logs a warning and returns null.
	 */
	public static VirtualCellItem fromJson(JSONObject obj) {
		VirtualCellItem item = null;
		try {
			item = new VirtualCellItem();
			item.category = obj.getInt("type");
			item.itemType = 1;
			item.title = obj.getString("title");
			item.apkSize = obj.getLong("apksize");
			item.description = obj.getString("description");

			if (item.itemType == VirtualCellItem.TYPE_APP) {
				item.packageName = obj.getString("pkg");
				item.className = obj.getString("className");
				item.iconUrl = obj.getString("iconurl");
				item.downloadUrl = obj.getString("download");
			} else if (item.itemType == 1) {
				item.packageName = obj.getString("pkg");
				item.className = obj.getString("className");
				item.iconUrl = obj.getString("iconurl");
				item.downloadUrl = obj.getString("download");
			} else if (item.itemType == VirtualCellItem.TYPE_URL) {
				item.downloadUrl = obj.getString("url");
			}
		} catch (Exception e) {
			Log.w("VirtualCellItem", e);
			item = null;
		}

		return item;
	}
	
	/**
	 * Handles a second JSON shape. The keys name, ad, appid, version and apksize are required,
	 * while channel and category come from the caller. With itemType fixed at 1, the branch
	 * reading packagename, classname, Apppic and Applink runs. If any lookup fails, the method
	 * logs a warning and returns null.
	 */
	public static VirtualCellItem fromJsonWithBase(JSONObject obj,String base,String channel,int category) {
		VirtualCellItem item = null;
		try {
			item = new VirtualCellItem();
			item.itemType = 1;
			item.title = obj.getString("name");
			item.description = obj.getString("ad");
			item.appId = obj.getInt("appid");
			item.version = obj.getString("version");
			item.channel = channel;
			item.category = category;
				item.apkSize = obj.getLong("apksize");
			if (item.itemType == VirtualCellItem.TYPE_APP) {
				item.packageName = obj.getString("pkg");
				item.className = obj.getString("className");
				item.iconUrl = obj.getString("iconurl");
				item.downloadUrl = obj.getString("download");
			} else if (item.itemType == 1) {
				item.packageName = obj.getString("packagename");
				item.className = obj.getString("classname");
				String icon = obj.getString("Apppic");
				String download = obj.getString("Applink");
				if(icon.contains("http://") || icon.contains("https://")) {
					item.iconUrl = icon;
				}else {
					item.iconUrl = base + icon;
				}
				
				// The download link follows the same absolute-or-relative rule as the icon above.
				if(download.contains("http://") || download.contains("https://")) {
					item.downloadUrl = download;
				}else {
					item.downloadUrl = base + download;
				}
			} else if (item.itemType == VirtualCellItem.TYPE_URL) {
				item.downloadUrl = obj.getString("url");
			}
		} catch (Exception e) {
			Log.w("VirtualCellItem", e);
			item = null;
		}
		return item;
	}

	/**
	 * The debug text covers identity, type, strategies and grid placement only; titles, URLs and
	 * sizes are left out.
	 */
	@Override
	public String toString() {
		return "VirtualCellItem" + ":packageName=" + packageName + ",className=" + className +
				",type=" + itemType + ",local_strategy=" + localStrategy + ",add_strategy="+ addStrategy +
				",cellX=" + cellX + ",cellY=" + cellY + ",spanX=" + spanX + ",spanY=" +
				spanY + ",screen=" + screen;
	}
}
