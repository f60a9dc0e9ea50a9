package com.renralia.elauncher.sms;

import android.widget.PopupWindow;

class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

    final SMSPersonActivity activity;




    PopupDismissListener(SMSPersonActivity smspersonactivity) {

        super();

        activity = smspersonactivity; 

    }

    

    /**
     * Dismissing the popup triggers nothing here.
     */
    @Override
    public void onDismiss() {


    }


}
