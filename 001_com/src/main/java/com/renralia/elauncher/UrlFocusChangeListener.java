/*
 * Only logs whether the URL view gained or lost focus; it changes no state.
 */
package com.renralia.elauncher;

import android.util.Log;
import android.view.View;

class UrlFocusChangeListener implements View.OnFocusChangeListener {

    final InternetActivity activity;

    UrlFocusChangeListener(InternetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Log.d("alex", "has focus............");
        } else {
            Log.d("alex", "not  has focus............");
        }
    }
}
