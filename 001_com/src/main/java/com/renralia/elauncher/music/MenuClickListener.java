/*
 * Shows the list's options dialog with a search entry and a delete entry. Each entry's listener
 * gets this listener, to reach the activity, and the dialog, so it can dismiss it.
 */
package com.renralia.elauncher.music;

import android.view.View;

import com.renralia.elauncher.phone.widget.MenuDialog;
import com.renralia.haolauncher.R;

class MenuClickListener implements View.OnClickListener {
    final MusicPlayActivity activity;

    MenuClickListener(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MenuDialog dialog = new MenuDialog(activity);
        dialog.addItem(activity.getResources().getString(R.string.search_music),new SearchClickListener(this,dialog));
        dialog.addItem(activity.getResources().getString(R.string.text_delete),new DeleteClickListener(this,dialog));
        dialog.show();
    }
}
