/*
 * Handles the "delete all" entry of a MenuDialog. It speaks the delete_all string, dismisses the
 * menu, and then calls confirmDeleteAll on the activity held by the DeleteDialogClickListener.
 * Speech is started first, so it runs alongside the dismissal and the following confirmation.
 */
package com.renralia.elauncher.phone;

import android.util.Log;
import android.view.View;

import com.renralia.elauncher.phone.widget.MenuDialog;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

class DeleteAllListener implements View.OnClickListener{
    final DeleteDialogClickListener holder;
    final MenuDialog dialog;
    DeleteAllListener(DeleteDialogClickListener dialogClickListener, MenuDialog dialog){
        this.holder = dialogClickListener;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        Log.d("jiayusheng", "All Delete click......");
        TtsManager.getInstance(holder.activity.getBaseContext()).speak(holder.activity.getResources().getString(R.string.delete_all));
        dialog.dismiss();
        holder.activity.confirmDeleteAll();
    }
}
