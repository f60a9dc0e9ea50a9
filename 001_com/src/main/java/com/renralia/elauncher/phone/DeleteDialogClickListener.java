/*
 * Opens a menu dialog that offers to delete the selected entries or all entries. Each choice's
 * listener receives this listener, which gives it the activity, and the dialog itself.
 */
package com.renralia.elauncher.phone;

import android.view.View;

import com.renralia.elauncher.phone.widget.MenuDialog;
import com.renralia.haolauncher.R;

class DeleteDialogClickListener implements View.OnClickListener {
    final PhoneListActivity activity;

    DeleteDialogClickListener(PhoneListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MenuDialog dialog = new MenuDialog(activity);
        dialog.addItem(activity.getResources().getString(R.string.delete_select), new DeleteSelectListener(this, dialog));
        dialog.addItem(activity.getResources().getString(R.string.delete_all), new DeleteAllListener(this, dialog));
        dialog.show();
    }
}
