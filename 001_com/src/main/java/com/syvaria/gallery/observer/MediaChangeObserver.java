/*
 * Forwards every change notification for the observed content URIs to AlbumManager.onMediaChanged,
 * on the thread of the Handler it is given.
 */
package com.syvaria.gallery.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.syvaria.gallery.album.AlbumManager;

public class MediaChangeObserver extends ContentObserver {

	public MediaChangeObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AlbumManager.getInstance().onMediaChanged();
	}
}
