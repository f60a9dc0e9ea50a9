/*
 * Applies laboratory-search progress to LaboratoryAssistantActivity's static views. Code 2 shows
 * the loading view. Code 3 shows the results with the search string highlighted. Code 4 shows a
 * no-result toast and falls back to the common list. LaboratorySearchRunnable sends 2, then calls
 * handleMessage with 3 or 4 after setting listItems and searchString; codes with no case, such as
 * the 1 sent for an empty query, are ignored.
 */
package com.renralia.jiankang;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.haolauncher.R;

class LaboratoryAssistantHandler extends Handler
{
    private final LaboratoryAssistantActivity activity;

    LaboratoryAssistantHandler(LaboratoryAssistantActivity activity) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, and
        // every view here is touched on that thread.
        super();

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2:
            LaboratoryAssistantActivity.loadingView.setVisibility(View.VISIBLE);
            break;
        case 3:
            // This reads listItems and searchString, which LaboratorySearchRunnable sets just
            // before it calls this case.
            SearchHighlightAdapter adapter = new SearchHighlightAdapter(activity,
                    LaboratoryAssistantActivity.listItems, LaboratoryAssistantActivity.searchString);
            LaboratoryAssistantActivity.listView.setAdapter(adapter);
            LaboratoryAssistantActivity.loadingView.setVisibility(View.GONE);
            break;
        case 4:
            Toast toast = new Toast(activity);

            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);

            View view = LayoutInflater.from(activity).inflate(R.layout.toast_layout,
                    null);
            ((TextView) view.findViewById(R.id.toast_textview))
                .setText(activity.getString(R.string.laboratory_assistant_search_no_result));
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

            // When nothing is found, the common list replaces the empty result, and the loading
            // view is hidden as in case 3.
            LaboratoryAssistantActivity.listItems = activity.buildCommonList();
            LaboratoryAssistantActivity.commonAdapter = new LaboratoryAssistantCommonSubListAdapter(activity,
                    LaboratoryAssistantActivity.listItems);
            LaboratoryAssistantActivity.listView.setAdapter(LaboratoryAssistantActivity.commonAdapter);
            LaboratoryAssistantActivity.loadingView.setVisibility(View.GONE);
            break;
        }
    }
}
