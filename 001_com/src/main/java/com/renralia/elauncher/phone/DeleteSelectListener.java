/*
 * Handles the "delete selected" entry of a MenuDialog. It speaks the delete_select string and
 * turns on the static edit mode, which makes CallRecordAdapter show a selection mark on each row.
 * It then dismisses the menu, refreshes the bottom bar, and starts the delete control in its
 * disabled state.
 */
package com.renralia.elauncher.phone;

import android.util.Log;
import android.view.View;

import com.renralia.elauncher.phone.widget.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

class DeleteSelectListener implements View.OnClickListener{
    final DeleteDialogClickListener holder;
    final MenuDialog dialog;
    DeleteSelectListener(DeleteDialogClickListener dialogClickListener, MenuDialog dialog){
        this.holder = dialogClickListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        Log.d("jiayusheng", "Selete Delete click......");
        TtsManager.getInstance(holder.activity.getBaseContext()).speak(holder.activity.getResources().getString(R.string.delete_select));
        // Static, so the flag is shared by every PhoneListActivity instance and the adapter reads
        // it without a reference to the activity.
        PhoneListActivity.isEditMode = true;
        dialog.dismiss();
        holder.activity.updateBottomBar();
        holder.activity.smsController.setDeleteEnabled(false);
    }
}
