/*
 * Binds the model's mUnreadItems, with true as second argument, to the current callbacks; does
 * nothing if the reference is unset or its target is gone.
 */
package com.renralia.elauncher;

class BindWorkspaceRunnable implements Runnable {

    final ELauncherModel model;

    BindWorkspaceRunnable(ELauncherModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        if (model.mCallbacks != null) {
            ELauncherModel.Callbacks callbacks = model.mCallbacks.get();
            if (callbacks != null) {
                callbacks.bindUnreadCounts(model.mUnreadItems, true);
            }
        }
    }

}
