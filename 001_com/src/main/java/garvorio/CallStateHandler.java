/*
 * Handles messages posted by the location lookup by sending a stranger-call event for the owning
 * listener's context.
 */
package garvorio;

import android.os.Handler;
import android.os.Message;

class CallStateHandler extends Handler {

    final PhoneCallStateListener owner;

    CallStateHandler(PhoneCallStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AntiSpamUtil.sendStrangerEvent(owner.context);
    }

}
