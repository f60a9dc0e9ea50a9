/*
 * Applies household-remedy search progress to HouseholdRemedyActivity's static views. Code 3 shows
 * the loading view. Code 1 hides it and, when listItems is non-empty, shows the results in a new
 * DrugListAdapter highlighted with searchKeyword. Code 2 shows the no-drug text and hides the
 * keyboard. SearchRunnable sends 3, then calls case 1 after setting listItems and searchKeyword.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renralia.haolauncher.R;

class RemedyUpdateHandler extends Handler
{

    private final HouseholdRemedyActivity activity;

    RemedyUpdateHandler(HouseholdRemedyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            HouseholdRemedyActivity.loadingView.setVisibility(View.GONE);
            // An empty result only logs, so the list and the no-result text keep their current
            // visibility.
            if (HouseholdRemedyActivity.listItems.size() == 0)
            {
                Log.d("HOUSEHOLDREMEDYACTIVITY", "listItem is null");
            }
            else
            {
                HouseholdRemedyActivity.noResultText.setVisibility(View.GONE);
                HouseholdRemedyActivity.resultListView.setVisibility(View.VISIBLE);
                // A new adapter is built for each result, which also resets DrugListAdapter's
                // static context and keyword.
                HouseholdRemedyActivity.drugListAdapter = new DrugListAdapter(activity,
                        HouseholdRemedyActivity.listItems, HouseholdRemedyActivity.searchKeyword);
                HouseholdRemedyActivity.resultListView.setAdapter(HouseholdRemedyActivity.drugListAdapter);
            }
            break;
        case 2:
            HouseholdRemedyActivity.resultListView.setVisibility(View.GONE);
            HouseholdRemedyActivity.noResultText.setVisibility(View.VISIBLE);
            HouseholdRemedyActivity.noResultText.setText(R.string.no_drug_info);

            InputMethodManager inputManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
            // This needs a focused view in the activity, because getCurrentFocus is dereferenced
            // without a check.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            break;
        case 3:
            HouseholdRemedyActivity.loadingView.setVisibility(View.VISIBLE);
            break;
        }
    }
}
