/*
 * Each click marks the laboratory activity as searching and starts a new thread running
 * LaboratorySearchRunnable. That runnable reads the input and reports through the activity's
 * handler.
 */
package com.renralia.jiankang;

import android.view.View;

class LaboratorySearchClickListener implements View.OnClickListener
{

    final LaboratoryAssistantActivity activity;

    LaboratorySearchClickListener(LaboratoryAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        LaboratoryAssistantActivity.isSearching = true;
        Thread thread = new Thread(new LaboratorySearchRunnable(this));
        thread.start();
    }
}
