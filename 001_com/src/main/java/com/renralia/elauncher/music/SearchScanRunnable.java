/*
 * Body of the search thread: calls MusicPlayActivity.refreshList for the menu's activity with a
 * null path, off the UI thread.
 */
package com.renralia.elauncher.music;

class SearchScanRunnable implements Runnable {
	final SearchClickListener parent;

	SearchScanRunnable(SearchClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		MusicPlayActivity.refreshList(parent.owner.activity, null);
	}
}
