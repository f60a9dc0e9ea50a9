/*
 * On a click, builds an explicit intent for SuggestionActivity with FLAG_ACTIVITY_NEW_TASK and
 * starts it from the help activity.
 */
package com.renralia.elauncher;

import android.content.Intent;
import android.view.View;

class HelpSuggestionClickListener implements View.OnClickListener {

    final HelpActivity activity;

    HelpSuggestionClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), SuggestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
