package com.renralia.elauncher;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

/**
 * On confirm, adds the app to the home screen, refreshes the list and tells the user it succeeded.
 */
class InsertToScreenListener implements DialogInterface.OnClickListener {

    final SelectAppActivity activity;
    final AppInfo item;

    InsertToScreenListener(SelectAppActivity activity, AppInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.model.addAppItem(item);
            activity.reloadApps();
            ToastUtil.makeText(activity, R.string.insert_to_home_screen_succeed, Toast.LENGTH_SHORT).show();
        }
    }
}
