package com.renralia.jiankang;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

class LaboratorySearchRunnable implements Runnable
{

    private final LaboratorySearchClickListener parent;

    LaboratorySearchRunnable(LaboratorySearchClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run()
    {
        // Gives this worker thread a looper. prepare may run only once per thread, which holds
        // because every search gets a new thread.
        Looper.prepare();

        LaboratoryAssistantActivity.searchString = LaboratoryAssistantActivity.searchInput.getText().toString();
        Log.d("LABORATORYASSISTANTACTIVITY", "search is "
                + LaboratoryAssistantActivity.searchString);

        Message msgLoad = new Message();
        msgLoad.what = 1;

        Message msgStart = new Message();
        msgStart.what = 2;

        Message msgSucess = new Message();
        msgSucess.what = 3;

        Message msgFail = new Message();
        msgFail.what = 4;

        Log.d("LABORATORYASSISTANTACTIVITY", "searchString is "
                + LaboratoryAssistantActivity.searchString);

        // Empty input sends only 1, which the handler ignores, so the list stays as it was.
        if (LaboratoryAssistantActivity.searchString.equals(""))
        {
            Log.d("LABORATORYASSISTANTACTIVITY", "searchString is null");
            parent.activity.handler.sendMessage(msgLoad);
        } else {
            // 2 shows loading before searchItems runs; 3 or 4 then shows results or falls back to
            // the common list.
            parent.activity.handler.sendMessage(msgStart);
            LaboratoryAssistantActivity.listItems = parent.activity.searchItems(
                    LaboratoryAssistantActivity.searchString);
            Log.d("LABORATORYASSISTANTACTIVITY", "listitems.size="
                    + LaboratoryAssistantActivity.listItems.size());
            if (LaboratoryAssistantActivity.listItems.size() == 0)
            {
                parent.activity.handler.sendMessage(msgFail);

            }
            else
            {
                parent.activity.handler.sendMessage(msgSucess);

            }
        }
    }
}
