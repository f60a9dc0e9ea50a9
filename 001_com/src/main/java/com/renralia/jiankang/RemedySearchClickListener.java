/*
 * On a click with no network, shows a centered no-network toast. Otherwise it shows a loading
 * toast and, after 500 ms, sends code 0 to the activity's scanHandler. ScanHandler handles code 0
 * by opening CaptureActivity.
 */
package com.renralia.jiankang;

import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.haolauncher.R;

class RemedySearchClickListener implements View.OnClickListener
{

    private final HouseholdRemedyActivity activity;

    RemedySearchClickListener(HouseholdRemedyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!JiankangActivity.isNetworkAvailable(activity))
        {
            Toast toast = new Toast(activity);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);

            View view = LayoutInflater.from(activity).inflate(R.layout.toast_layout, null);
            ((TextView) view.findViewById(R.id.toast_textview)).setText(activity
                    .getString(R.string.please_connect_net));
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
        else
        {

            // If the R.id.toast group exists, the loading layout is attached to it and the group
            // itself becomes the toast's view. If the group is null, the inflated layout is used.
            ViewGroup listGroup = (ViewGroup) activity.findViewById(R.id.toast);
            LayoutInflater inflater = activity.getLayoutInflater();
            View listLayout = inflater.inflate(R.layout.loading, listGroup);

            activity.loadingToast = new Toast(activity);
            activity.loadingToast.setDuration(Toast.LENGTH_SHORT);
            activity.loadingToast.setView(listLayout);
            activity.loadingToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            activity.loadingToast.show();

            Message msg = new Message();
            msg.what = 0;
            // The message is delayed by 500 ms, so the loading toast is showing before the handler
            // receives it.
            activity.scanHandler.sendMessageDelayed(msg, 500);
        }
    }
}
