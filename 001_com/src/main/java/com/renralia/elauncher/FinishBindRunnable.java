/*
 * Runnable that calls finishBindingItems on the callbacks only when the loader's
 * getCallbacksIfActive returns non-null for the instance captured at construction.
 */
package com.renralia.elauncher;

class FinishBindRunnable implements Runnable {

    final ELauncherModel.LoaderTask binder;
    final ELauncherModel.Callbacks callbacks;

    FinishBindRunnable(ELauncherModel.LoaderTask binder, ELauncherModel.Callbacks callbacks) {
        this.binder = binder;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        final ELauncherModel.Callbacks cb = binder.getCallbacksIfActive(callbacks);
        if (cb != null) {
            cb.finishBindingItems();
        }
    }

}
