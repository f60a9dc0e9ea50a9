/*
 * Dials the open conversation's number directly. It takes the number from the adapter's thread and
 * falls back to the contact's number, then starts an ACTION_CALL intent from the person SMS
 * activity.
 */
package com.renralia.elauncher.sms;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class CallClickListener implements android.view.View.OnClickListener {

    final SMSPersonActivity activity;




    CallClickListener(SMSPersonActivity activity) {

        super();

        this.activity = activity; 

    }

    

    @Override
    public void onClick(View v) {

        String url = activity.adapter.getThreadNumber();
        // The contact's number is used only when the adapter has no number and a contact is set.
        // If both are missing, StringBuilder appends the text "null", so the URI becomes
        // "tel:null".
        if(url==null&&activity.contact!=null){
            url = activity.contact.number;
        }
        Log.d("sms", "cal url:" + url);

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse((new StringBuilder()).append("tel:").append(url).toString()));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);




    }


}
