/*
 * Runnable that makes the observer's MissCallService handle its latest call, passing the service's
 * own application context.
 */
package com.renralia.elauncher.phone;

class ShowMissCallRunnable implements Runnable {

    final MissCallService.CallLogObserver owner;

    ShowMissCallRunnable(MissCallService.CallLogObserver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.missCallService.handleLatestCall(owner.missCallService.appContext);
    }
}
