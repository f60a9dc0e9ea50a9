/*
 * Popup dismissal handler that takes no action; it only holds the person SMS activity.
 */
package com.renralia.elauncher.sms;

import android.widget.PopupWindow;

class PopupDismissListener implements android.widget.PopupWindow.OnDismissListener {

    final SMSPersonActivity activity;




    PopupDismissListener(SMSPersonActivity activity) {

        super();

        this.activity = activity; 

    }

    

    @Override
    public void onDismiss() {


    }


}
