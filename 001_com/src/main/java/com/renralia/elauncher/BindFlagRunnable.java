package com.renralia.elauncher;

import java.util.ArrayList;

class BindFlagRunnable implements Runnable {
    final ELauncherModel.PackageUpdateTask outer;
    final ELauncherModel.Callbacks callbacks;
    final ArrayList items;
    final boolean permanent;

    BindFlagRunnable(ELauncherModel.PackageUpdateTask outer, ELauncherModel.Callbacks callbacks,
            ArrayList items, boolean permanent) {
        this.outer = outer;
        this.callbacks = callbacks;
        this.items = items;
        this.permanent = permanent;
    }

    @Override
    public void run() {
        ELauncherModel.Callbacks cb = null;
        if (outer.model.mCallbacks != null) {
            cb = outer.model.mCallbacks.get();
        }

        // Binds only if the model's current callbacks are the same instance captured at creation,
        // so callbacks replaced since then receive nothing. permanent is passed through unchanged.
        if (callbacks == cb && cb != null) {
            callbacks.bindAppsUpdated(items, permanent);
        }
    }
}
