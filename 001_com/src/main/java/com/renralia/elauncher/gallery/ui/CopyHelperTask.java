/*
 * Background task that copies the helper images through the activity, creates default album
 * folders when the store has none, reloads the album store and returns the filtered group list.
 * Once it finishes, onPostExecute asks the activity to rebuild its list.
 */
package com.renralia.elauncher.gallery.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.renralia.elauncher.gallery.util.GroupFilter;
import com.syvaria.gallery.album.AlbumManager;

class CopyHelperTask extends AsyncTask<Object, Void, Object> {
	final FlipViewActivity activity;

	CopyHelperTask(FlipViewActivity activity){
		super();
		this.activity=activity;
	}
	@Override
	protected Object doInBackground(Object... params) {
		Log.i("jianyigallery", "onDataChanged--copyHelperImage");
		activity.copyHelperImages();
		// The default folders are created only when the store reports no folders, and that happens
		// before the reload runs.
		if (!AlbumManager.getInstance().hasFolders()) {
			AlbumManager.getInstance().initDefaultFolders();
		}
		AlbumManager.getInstance().reload();
		return GroupFilter.getGroups(activity);
		
	}



	@Override
	protected void onPreExecute() {

	}



	@Override
	protected void onPostExecute(Object result) {
		// This runs after the background step finishes, so the list update sees the reloaded album
		// store.
		activity.updateList();

	}

}
