/*
 * Click listener whose behaviour is fixed at construction: with checkUpdate true a click starts
 * the activity's update check, otherwise it only shows a short latest-version toast.
 */
package com.renralia.elauncher;

import android.view.View;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class UpdateCheckListener implements View.OnClickListener {
    final AboutActivity activity;
    final boolean checkUpdate;

    UpdateCheckListener(AboutActivity activity, boolean checkUpdate) {
        this.activity = activity;
        this.checkUpdate = checkUpdate;
    }

    @Override
    public void onClick(View click) {
        if (checkUpdate) {
            activity.updateManager.checkForUpdate();
        } else {
            ToastUtil.makeText(activity, R.string.is_latest_version, Toast.LENGTH_SHORT).show();
        }
    }
}
