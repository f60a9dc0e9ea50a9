/*
 * Loader-posted runnable that binds the model's mUnreadItems, with false as the second argument,
 * only if getCallbacksIfActive returns non-null for the captured callbacks.
 */
package com.renralia.elauncher;

class BindAllRunnable implements Runnable {

    final ELauncherModel.LoaderTask binder;
    final ELauncherModel.Callbacks callbacks;

    BindAllRunnable(ELauncherModel.LoaderTask binder, ELauncherModel.Callbacks callbacks) {
        this.binder = binder;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        final ELauncherModel.Callbacks cb = binder.getCallbacksIfActive(callbacks);
        if (cb != null) {
            cb.bindUnreadCounts(binder.model.mUnreadItems, false);
        }
    }

}
