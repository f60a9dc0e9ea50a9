/*
 * Handles a confirmation dialog's button and deletes one message through the SmsManager2
 * singleton. That call removes the provider row and reports the deletion to listeners.
 */
package com.renralia.elauncher.sms;

import android.content.DialogInterface;

class DeleteClickListener implements android.content.DialogInterface.OnClickListener {

    final SMSPersonActivity activity;

    final SmsMessage2 item;

    DeleteClickListener(SMSPersonActivity activity, SmsMessage2 message) {

        super();

        this.activity = activity;

        item = message;

    }

    
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Any other button leaves the message in place.
        if(which==DialogInterface.BUTTON_POSITIVE){
            SmsManager2.getInstance(activity).deleteMessage(item);

                }
        

    }


}
