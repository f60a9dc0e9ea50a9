package com.renralia.appdownload.view;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * One market row: a catalogue app read from the virtualapps table (column in brackets), or an
 * installed app resolved from the package manager.
 */
public class AppItem {
	/** [_id] */
	public long id;
	/** [appid] the market's app id, also the download task id and notification id */
	public String appId;
	/** [title] */
	public CharSequence title;
	/** [packagename] */
	public String packageName;
	/** [intent] launch intent; its component names the package */
	public Intent intent;
	/** [description] */
	public String description;
	/** [iconResource] icon URL or resource name */
	public String iconResource;
	/** [iconType] 1 resource name, 2 icon blob */
	public int iconType;
	/** 10002 for a catalogue app, 0 for an installed one */
	public int itemType;
	/** [size] APK size in bytes */
	public long size;
	/** [uri] download URL */
	public String uri;
	/** [version] */
	public String version;
	/** [sort] category code 1000..1004 */
	public int sortType;
	/** [isShowProgress] */
	public boolean isDownloading;
	/** [isDownloadPause] */
	public boolean isPaused;
	/** [progress] bytes downloaded */
	public long progress;
	private Bitmap icon;

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public Bitmap getIcon() {
		return icon;
	}
}
