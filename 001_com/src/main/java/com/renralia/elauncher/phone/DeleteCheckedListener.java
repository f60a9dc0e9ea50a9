/*
 * Deletes every record in activity.callLogs whose checked flag is set, one deleteCall per record,
 * and then always leaves through onBackPressed. A success toast appears when activity.backPressed
 * is true after the loop, which any checked record guarantees.
 */
package com.renralia.elauncher.phone;

import android.view.View;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class DeleteCheckedListener implements View.OnClickListener{
    final PhoneListActivity activity;
    DeleteCheckedListener(PhoneListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        for (int i=0 ; i < activity.callLogs.size(); i++) {
            SimCardInfo simCard = activity.callLogs.get(i);
            if (simCard.checked) {
                activity.backPressed = true;
                activity.deleteCall(simCard);
            }
        }
        if(activity.backPressed){
            ToastUtil.makeText(activity.getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
        }
        // Called even when nothing was checked, so the button always leaves the current screen.
        activity.onBackPressed();
    }
}
