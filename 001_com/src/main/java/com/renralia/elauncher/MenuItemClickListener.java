package com.renralia.elauncher;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.speech.TtsManager;

/**
 * The long-press menu of the tools box: run, then uninstall. The tool is the one at
 * activity.selectedPosition.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final SelectToolsBoxActivity activity;

    MenuItemClickListener(SelectToolsBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            AppInfo appInfo = activity.shownApps.get(activity.selectedPosition);
            TtsManager.getInstance(activity.getBaseContext()).speak(appInfo.title);
            activity.startActivity(appInfo.intent);
        } else {
            activity.uninstallSelected();
        }
    }
}
