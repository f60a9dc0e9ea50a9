/*
 * Logs the click and opens the search view on the internet activity.
 */
package com.renralia.elauncher;

import android.util.Log;
import android.view.View;

class InternetActionClickListener implements View.OnClickListener {

    final InternetActivity activity;

    InternetActionClickListener(InternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Log.d("alex", "onClick.............");
        activity.showSearchView();
    }
}
