/*
 * Runnable that calls onAllAppsBound only when the loader's getCallbacksIfActive returns non-null
 * for the callbacks captured at construction.
 */
package com.renralia.elauncher;

class BindFinishRunnable implements Runnable {

    final ELauncherModel.LoaderTask binder;
    final ELauncherModel.Callbacks callbacks;

    BindFinishRunnable(ELauncherModel.LoaderTask binder, ELauncherModel.Callbacks callbacks) {
        this.binder = binder;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        final ELauncherModel.Callbacks cb = binder.getCallbacksIfActive(callbacks);
        if (cb != null) {
            cb.onAllAppsBound();
        }
    }

}
