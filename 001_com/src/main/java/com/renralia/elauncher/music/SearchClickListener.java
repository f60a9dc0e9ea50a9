/*
 * Starts a music search from the options menu. It speaks the label and runs the list refresh on a
 * new thread. It then clears the selection, closes the dialog, shows the views, leaves selection
 * mode and switches the activity to MODE_SEARCHING.
 */
package com.renralia.elauncher.music;

import android.view.View;

import com.renralia.elauncher.phone.widget.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

class SearchClickListener implements View.OnClickListener {

	final MenuClickListener owner;
	final MenuDialog dialog;

	SearchClickListener(MenuClickListener owner, MenuDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view) {
		TtsManager.getInstance(owner.activity.getBaseContext()).speak(owner.activity.getResources().getString(R.string.search_music));
		// The refresh thread starts before these UI changes, so it may run while they are being
		// applied.
		new Thread(new SearchScanRunnable(this)).start();
		owner.activity.adapter.clearSelection();
		dialog.dismiss();
		MusicPlayActivity.setViewVisibility(owner.activity, View.VISIBLE);
		owner.activity.selectMode = false;
		MusicPlayActivity.setMode(owner.activity, MusicPlayActivity.MODE_SEARCHING);

		owner.activity.refreshView();
	}
}
