/*
 * Handles a tap in the contact picker: posts a CallbackRunnable with the activity's source and the
 * tapped contact, closes the picker, then speaks the contact's name.
 */
package com.renralia.elauncher.sms;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.speech.TtsManager;

// 电话列表点击事件
class ContactAddClickListener implements AdapterView.OnItemClickListener {
    final SMSContactsAddActivity activity;

    ContactAddClickListener(SMSContactsAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CallbackRunnable callback = new CallbackRunnable(activity.source, activity.adapter.getItem(position));
        // Handler() binds to the calling UI thread's Looper, so the callback runs only after
        // onItemClick returns.
        Handler handler = new Handler();
        handler.post(callback);
        activity.finish();
        // 点击联系人后，朗读联系人名字
        TtsManager.getInstance(activity.getBaseContext()).speak(((Contact) activity.adapter.getItem(position)).getName());
    }
}
