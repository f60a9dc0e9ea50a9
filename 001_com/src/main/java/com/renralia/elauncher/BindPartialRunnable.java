/*
 * Passes its item list to bindAppsCached only if the model's current callbacks are the very
 * non-null instance captured at construction; replaced or cleared callbacks get nothing.
 */
package com.renralia.elauncher;

import java.util.ArrayList;

class BindPartialRunnable implements Runnable {

    final ELauncherModel.PackageUpdateTask outer;
    final ELauncherModel.Callbacks callbacks;
    final ArrayList items;

    BindPartialRunnable(ELauncherModel.PackageUpdateTask outer, ELauncherModel.Callbacks callbacks,
            ArrayList items) {
        this.outer = outer;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public void run() {
        ELauncherModel.Callbacks cb = null;
        // mCallbacks may be unset, so it is tested before get() is called.
        if (outer.model.mCallbacks != null) {
            cb = outer.model.mCallbacks.get();
        }

        if (callbacks == cb && cb != null) {
            callbacks.bindAppsCached(items);
        }
    }

}
