/*
 * Runnable that reloads albums through AlbumManager; run does not use the stored observer.
 */
package com.syvaria.gallery.observer;

import com.syvaria.gallery.album.AlbumManager;

class FileEventTask implements Runnable {

	final FileEventObserver observer;
	
	FileEventTask(FileEventObserver observer) {
		this.observer = observer;
	}
	
	@Override
	public void run() {
		AlbumManager.getInstance().reload();
	}
}
