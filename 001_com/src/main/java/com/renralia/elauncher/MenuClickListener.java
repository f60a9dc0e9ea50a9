package com.renralia.elauncher;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.speech.TtsManager;

/**
 * The long-press menu of the more-apps screen: run, then (when top apps are grouped) add to or
 * remove from the home screen, then uninstall. The app is the one at activity.selectedIndex.
 */
class MenuClickListener implements AdapterView.OnItemClickListener {

    final SelectAppActivity activity;

    MenuClickListener(SelectAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo appInfo = activity.visibleApps.get(activity.selectedIndex);
        if (position == 0) {
            TtsManager.getInstance(activity.getBaseContext()).speak(appInfo.title);
            activity.startActivity(appInfo.intent);
        } else if (position == 1 && SelectAppActivity.groupTopApps) {
            activity.toggleScreenShortcut(appInfo);
        } else {
            activity.uninstallSelected();
        }
    }
}
