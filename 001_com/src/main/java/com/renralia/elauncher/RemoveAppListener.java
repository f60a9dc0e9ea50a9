package com.renralia.elauncher;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

/**
 * On confirm, removes the tool from the home screen, refreshes the list and tells the user it succeeded.
 */
class RemoveAppListener implements DialogInterface.OnClickListener {

    final SelectToolsBoxActivity activity;
    final AppInfo item;

    RemoveAppListener(SelectToolsBoxActivity activity, AppInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.model.removeAppItem(item);
            activity.loadApps();
            ToastUtil.makeText(activity, R.string.remove_from_home_screen_succeed, Toast.LENGTH_SHORT).show();
        }
    }
}
