/*
 * Runs a laboratory search off the UI thread. It reads the query, then sends code 1 for an empty
 * query, or code 2 before searching. Afterward it passes code 3 or 4 to the handler, depending on
 * whether searchItems found anything. The result is posted as a Runnable, so the static
 * searchString and listItems are set on the handler's thread just before
 * LaboratoryAssistantHandler reads them.
 */
package com.renralia.jiankang;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Map;

class LaboratorySearchRunnable implements Runnable
{

    private final LaboratorySearchClickListener parent;

    LaboratorySearchRunnable(LaboratorySearchClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // No Looper.loop follows. All messages and the posted Runnable go to the activity's
        // handler instead.
        Looper.prepare();

        final String searchString = LaboratoryAssistantActivity.searchInput.getText().toString();
        Log.d("LABORATORYASSISTANTACTIVITY", "search is "
                + searchString);

        Message msgLoad = new Message();
        msgLoad.what = 1;

        Message msgStart = new Message();
        msgStart.what = 2;

        Message msgSucess = new Message();
        msgSucess.what = 3;

        Message msgFail = new Message();
        msgFail.what = 4;

        Log.d("LABORATORYASSISTANTACTIVITY", "searchString is "
                + searchString);

        // An empty query only sends code 1. LaboratoryAssistantHandler has no case for 1, so the
        // screen stays as it was.
        if (searchString.equals(""))
        {
            Log.d("LABORATORYASSISTANTACTIVITY", "searchString is null");
            parent.activity.handler.sendMessage(msgLoad);
        } else {
            parent.activity.handler.sendMessage(msgStart);
            // The search runs synchronously on this worker while the loading view from code 2 is
            // shown.
            final List<Map<String, Object>> listItems = parent.activity.searchItems(searchString);
            Log.d("LABORATORYASSISTANTACTIVITY", "listitems.size="
                    + listItems.size());
            // For example, zero results picks msgFail (code 4), which shows the toast and the
            // common list; one or more results picks msgSucess (code 3).
            final Message result = listItems.size() == 0 ? msgFail : msgSucess;
            // The search string and its results are set together on the handler's thread, right
            // before the handler reads them, so a result never meets another search's string.
            parent.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    LaboratoryAssistantActivity.searchString = searchString;
                    LaboratoryAssistantActivity.listItems = listItems;
                    // handleMessage is called directly inside the posted Runnable, so the chosen
                    // Message is never queued.
                    parent.activity.handler.handleMessage(result);
                }
            });
        }
    }
}
