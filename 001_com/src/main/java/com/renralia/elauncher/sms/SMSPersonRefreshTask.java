/*
 * Reloads the conversation adapter and then scrolls to the end of the list; SMSPersonReceiver
 * posts it with a delay.
 */
package com.renralia.elauncher.sms;

class SMSPersonRefreshTask implements Runnable {

    final SMSPersonReceiver receiver;

    SMSPersonRefreshTask(final SMSPersonReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.adapter.reload();
        receiver.activity.scrollToBottom();
    }
}
