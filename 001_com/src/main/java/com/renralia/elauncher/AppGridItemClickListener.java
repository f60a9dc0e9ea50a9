/*
 * Handles taps in the action list for the selected app. Each row's meaning is fixed by its
 * position, and the target is always the app at service.selectedIndex in shownApps, never the
 * tapped row itself.
 */
package com.renralia.elauncher;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.speech.TtsManager;

class AppGridItemClickListener implements
        android.widget.AdapterView.OnItemClickListener {

    final DalvoTor service;

    AppGridItemClickListener(DalvoTor service) {
        this.service = service;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int position,
            long id) {
        // Row 0 speaks the app title first and then launches its intent.
        if (position == 0) {
            AppInfo appInfo = service.shownApps
                    .get(service.selectedIndex);

            TtsManager.getInstance(service.getBaseContext()).speak(
                    appInfo.title);
            service.startActivity(appInfo.intent);
        } else if (1 == position) {
            // With groupTopApps set, row 1 toggles the screen shortcut and row 2 uninstalls;
            // otherwise row 1 already uninstalls. Positions above 2 are ignored.
            if (!SelectAppActivity.groupTopApps)
                service.uninstallSelected();
            else
                service.toggleScreenShortcut(service.shownApps
                        .get(service.selectedIndex));
        } else if (2 == position) {
            service.uninstallSelected();
        }
    }
}
