/*
 * Keeps the person SMS screen's list in step with SmsManager2 events. Each override first calls
 * the base callback. onMessageAdded, which SmsManager2 fires on send success, leaves the list as
 * it is. The others reload the adapter: onMessageUpdated comes from notifySendFailed,
 * onMessagesLoaded from deletions, and onMessageRemoved from notifyDelivered, which also empties
 * the input box and scrolls down.
 */
package com.renralia.elauncher.sms;

import android.util.Log;
import android.widget.EditText;

import com.renralia.elauncher.sms.widget.MessageCallback;
import com.renralia.haolauncher.R;

import java.util.List;

class PersonSmsListener extends MessageCallback {

    final SMSPersonActivity activity;




    PersonSmsListener(SMSPersonActivity activity) {

        super();

        this.activity = activity; 

    }

    

    @Override
    public void onMessageAdded(SmsManager2 manager, SmsMessage2 message) {

        super.onMessageAdded(manager, message);


    }

    



    @Override
    public void onMessageUpdated(SmsManager2 manager, SmsMessage2 message) {

        super.onMessageUpdated(manager, message);

        Log.d("sms", "send fail");


        activity.adapter.reload();

    }

    



    @Override
    public void onMessageRemoved(SmsManager2 manager, SmsMessage2 message) {

        super.onMessageRemoved(manager, message);




        // The reload comes before the scroll, so the scroll acts on the refreshed rows.
        activity.adapter.reload();

        ((EditText) activity.findViewById(R.id.message_body_edit)).setText("");

        activity.scrollToBottom();

    }

    



    @Override
    public void onMessagesLoaded(SmsManager2 manager, List<SmsMessage2> smsList) {

        super.onMessagesLoaded(manager, smsList);




        activity.adapter.reload();

    }




}
