/*
 * Registers one MediaChangeObserver for the external and internal image and video MediaStore
 * tables, and unregisters it from all of them.
 */
package com.syvaria.gallery.observer.registry;

import android.content.ContentResolver;
import android.os.Handler;
import android.provider.MediaStore;

import com.syvaria.gallery.core.AppContext;
import com.syvaria.gallery.observer.MediaChangeObserver;

public class MediaObserverRegistry {

	private static MediaChangeObserver observer;

	public static void register() {
		// new Handler() binds to the calling thread's Looper, so register must run on a thread
		// that has one. Change callbacks then arrive on that thread.
		observer = new MediaChangeObserver(new Handler());
		ContentResolver resolver = AppContext.getContext().getContentResolver();
		// Passing true also reports changes to URIs below this one, such as single items.
		resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
		resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, observer);
		resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
		resolver.registerContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, true, observer);
	}

	public static void unregister() {
		ContentResolver resolver = AppContext.getContext().getContentResolver();
		resolver.unregisterContentObserver(observer);
	}
}
