/*
 * Runs MusicPlayActivity.refreshList for the activity with a null path.
 */
package com.renralia.elauncher.music;

class RefreshRunnable implements Runnable {
	final MusicPlayActivity activity;

	RefreshRunnable(MusicPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MusicPlayActivity.refreshList(activity,null);
		
	}

}
