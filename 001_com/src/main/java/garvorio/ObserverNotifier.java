/*
 * Runs the inbox path of handleSmsBroadcast (source 2, no receiver or intent) on the thread the
 * observer starts for it.
 */
package garvorio;

class ObserverNotifier implements Runnable {
    final SmsAntiSpamManager.SmsObserver owner;

    ObserverNotifier(SmsAntiSpamManager.SmsObserver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.outer.handleSmsBroadcast(null, null, 2);
    }
}
