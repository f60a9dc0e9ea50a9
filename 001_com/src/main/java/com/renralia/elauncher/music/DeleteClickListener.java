/*
 * Puts the music list into selection mode from the options menu. It speaks the prompt, closes the
 * dialog, clears any earlier selection and hides views. It also disables the action bar until
 * MusicItemClickListener finds that every row is selected.
 */
package com.renralia.elauncher.music;

import android.view.View;

import com.renralia.elauncher.phone.widget.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

class DeleteClickListener implements View.OnClickListener {
	final MenuClickListener owner;
	final MenuDialog dialog;

	DeleteClickListener(MenuClickListener owner, MenuDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		TtsManager.getInstance(owner.activity.getBaseContext()).speak(owner.activity.getResources().getString(R.string.delete_select));
		owner.activity.selectMode = true;
		dialog.dismiss();
		owner.activity.adapter.clearSelection();
		MusicPlayActivity.setViewVisibility(owner.activity, View.GONE);
		owner.activity.actionBar.setActionsEnabled(false);
		owner.activity.refreshView();
	}

}
