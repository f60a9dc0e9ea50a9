/*
 * Background task that makes sure the album store has folders, creating the defaults when it has
 * none, and then reloads it. It returns null and does nothing before or after the background step.
 */
package com.renralia.elauncher.gallery.ui;

import android.os.AsyncTask;

import com.syvaria.gallery.album.AlbumManager;

class PrepareTask extends AsyncTask<Object, Void, Object> {
	final FlipViewActivity.Loader loader;

	PrepareTask(FlipViewActivity.Loader loader){
		super();
		this.loader=loader;
	}
	@Override
	protected Object doInBackground(Object... params) {
		// The folder check comes before the reload, so a store without folders gets its defaults
		// before it is scanned.
		if (!AlbumManager.getInstance().hasFolders()) {
			AlbumManager.getInstance().initDefaultFolders();
		}
		AlbumManager.getInstance().reload();
		return null;
		
	}



	@Override
	protected void onPreExecute() {

	}



	@Override
	protected void onPostExecute(Object result) {
	}

}
