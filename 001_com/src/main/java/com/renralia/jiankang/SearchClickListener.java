/*
 * Starts a household-remedy drug search on click. It stores the input text as the activity's
 * searchKeyword, then either shows a no-network toast or runs SearchRunnable on a new thread. The
 * runnable reads this listener's activity and dataSource fields to report progress and to query
 * drugs.
 */
package com.renralia.jiankang;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.haolauncher.R;

class SearchClickListener implements View.OnClickListener
{

    final HouseholdRemedyActivity activity;
    final DrugQuery dataSource;

    SearchClickListener(HouseholdRemedyActivity activity, DrugQuery dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    @Override
    public void onClick(View v)
    {
        Log.d("HOUSEHOLDREMEDYACTIVITY", "onclick button");
        // The keyword is set before the network check, so it changes even when no search runs.
        // SearchRunnable sets it again together with its results.
        HouseholdRemedyActivity.searchKeyword = HouseholdRemedyActivity.searchInput.getText().toString(); // 要查询的内容
        if (!JiankangActivity.isNetworkAvailable(activity))
        {
            Toast toast = new Toast(activity);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);

            View view = LayoutInflater.from(activity)
                .inflate(R.layout.toast_layout, null);
            ((TextView) view.findViewById(R.id.toast_textview)).setText(activity
                    .getString(R.string.please_connect_net));
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Each click starts a separate thread. When searches overlap, the list that ends up
            // shown comes from whichever posted Runnable runs last.
            new Thread(new SearchRunnable(this)).start();
        }
    }

}
