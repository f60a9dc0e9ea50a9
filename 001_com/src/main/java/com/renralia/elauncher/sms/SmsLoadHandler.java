/*
 * On the SMS loader thread, answers message 1 by reading every conversation from SmsManager2 and
 * sending the list as message 1 to the adapter's UI handler, which classifies and shows it.
 */
package com.renralia.elauncher.sms;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class SmsLoadHandler extends Handler {
    final RecentSmsAdapter.SmsLoadThread loadThread;

    SmsLoadHandler(RecentSmsAdapter.SmsLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // Sms
            {
                SmsManager2 smsManager = SmsManager2.getInstance(loadThread.adapter.context);
                List<SmsMessage2> list = smsManager.getConversations();
                // A list still queued from an earlier load is dropped, so the UI applies only the
                // latest.
                loadThread.adapter.uiHandler.removeMessages(1);
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                loadThread.adapter.uiHandler.sendMessage(message);
            }
        }
    }
}
