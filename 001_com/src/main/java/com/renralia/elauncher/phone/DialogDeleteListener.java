/*
 * Acts only on the positive button of a dialog. It shows a success toast when the call log list is
 * not empty and then clears the call log; any other button does nothing.
 */
package com.renralia.elauncher.phone;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class DialogDeleteListener implements DialogInterface.OnClickListener {
    final PhoneListActivity activity;
    DialogDeleteListener(PhoneListActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) { // delete
            // The size is checked before clearCallLog runs, because the list it inspects may be
            // emptied by that call.
            if(activity.callLogs.size()!=0)
                ToastUtil.makeText(activity.getApplicationContext(),
                        R.string.delete_success, Toast.LENGTH_SHORT)
                        .show();
            activity.clearCallLog();
        }
    }
}
