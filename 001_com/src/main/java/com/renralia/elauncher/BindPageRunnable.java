/*
 * Runnable that binds one page of the given items to the callbacks, doing nothing when
 * getCallbacksIfActive returns null for them.
 */
package com.renralia.elauncher;

import java.util.ArrayList;

class BindPageRunnable implements Runnable {

    final ELauncherModel.LoaderTask binder;
    final ELauncherModel.Callbacks callbacks;
    final ArrayList items;
    final int start;
    final int count;

    BindPageRunnable(ELauncherModel.LoaderTask binder, ELauncherModel.Callbacks callbacks, ArrayList items,
            int start, int count) {
        this.binder = binder;
        this.callbacks = callbacks;
        this.items = items;
        this.start = start;
        this.count = count;
    }

    @Override
    public void run() {
        final ELauncherModel.Callbacks cb = binder.getCallbacksIfActive(callbacks);
        if (cb != null) {
            // The third argument is an end index, not a count: start 10 with count 5 passes 10 and
            // 15.
            cb.bindItems(items, start, start + count);
        }
    }

}
