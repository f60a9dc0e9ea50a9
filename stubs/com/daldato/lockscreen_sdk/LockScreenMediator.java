/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk), which no registry serves:
 * what the lock view calls back into. The SDK's base service is the mediator of its views.
 */
package com.daldato.lockscreen_sdk;

public interface LockScreenMediator {
    /** Removes the lock view and lets the user in. */
    void unlock();
}
