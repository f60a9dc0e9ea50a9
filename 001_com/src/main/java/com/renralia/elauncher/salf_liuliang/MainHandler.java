/*
 * Runs on the thread that built it and refreshes MainActivity when the dialogs send message codes.
 * Code 1 re-renders the operator label, and code 2 applies the stored ON_OFF_CLICK switch to the
 * switch view, the traffic panel and the background service. Any other code falls through with no
 * effect.
 */
package com.renralia.elauncher.salf_liuliang;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                if (activity.locationView != null) {
                    String op = PrefsUtils.getString(activity.getApplicationContext(), Constants.OPERATOR_NAME);
                    // An empty stored name, which OperatorDialog writes when no radio is checked,
                    // leaves the label text unchanged; a stored name N yields the iPhone1 string
                    // followed by "(N)".
                    if (!"".equals(op)) {
                        String text = activity.getResources().getString(R.string.iPhone1);
                        activity.locationView.setText(text + "(" + op + ")");
                    }
                    activity.locationView.invalidate();
                }
                break;

            case 2:
                if (PrefsUtils.getBoolean(activity.getApplicationContext(),Constants.ON_OFF_CLICK)) {
                    activity.switchView.setBackgroundResource(R.drawable.common_checkbox_enable);
                    activity.trafficController.setPanelVisible(true);
                    Intent serviceIntent=new Intent(Constants.SERVICE_CLASS_NAME);
                    // SERVICE_CLASS_NAME serves as an intent action, and pinning the package keeps
                    // the service intent explicit, which recent Android versions require for
                    // startService.
                    serviceIntent.setPackage(activity.getPackageName());
                    activity.startService(serviceIntent);
                } else {
                    activity.trafficController.setPanelVisible(false);
                    activity.switchView.setBackgroundResource(R.drawable.common_checkbox_disable);
                }
                activity.switchView.invalidate();
                break;
        }
    }
}
