/*
 * Waits three seconds after a short unanswered ring, then, if AntiSpamUtil.isWhitelisted accepts
 * the number, marks the call blocked, blocks it in the store and passes the result to the
 * listener.
 */
package garvorio;

import com.daldato.optimizer.engine.antispam.model.SmsFilterRule;

class RingOnceCheckThread extends Thread {

    final PhoneCallStateListener owner;

    RingOnceCheckThread(PhoneCallStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; the check still runs.
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            if (PhoneCallStateListener.DEBUG) {
                e.printStackTrace();
            }
        }

        if (AntiSpamUtil.isWhitelisted(owner.context, owner.number)) {
            owner.blocked = true;
            SmsFilterRule info = owner.store.blockNumber(owner.number);
            if (owner.callListener != null) {
                owner.callListener.onReset(info);
            }
            // set to no need to check.
        }
    }
}
