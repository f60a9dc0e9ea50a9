package garvorio;

import android.os.Handler;
import android.os.Message;

class CallStateHandler extends Handler {

    final PhoneCallStateListener owner;

    CallStateHandler(PhoneCallStateListener phonemanager) {
        owner = phonemanager;
    }

    @Override
    public void handleMessage(Message msg) {
        AntiSpamUtil.sendStrangerEvent(owner.context);
    }

}
