package com.renralia.elauncher;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

/**
 * On confirm, adds the tool to the home screen, refreshes the list and tells the user it succeeded.
 */
class InsertAppListener implements DialogInterface.OnClickListener {

    final SelectToolsBoxActivity activity;
    final AppInfo item;

    InsertAppListener(SelectToolsBoxActivity activity, AppInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.model.addAppItem(item);
            activity.loadApps();
            ToastUtil.makeText(activity, R.string.insert_to_home_screen_succeed, Toast.LENGTH_SHORT).show();
        }
    }
}
