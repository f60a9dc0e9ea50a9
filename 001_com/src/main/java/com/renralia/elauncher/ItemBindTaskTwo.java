/*
 * Runnable that, only when the model's callbacks exist and are alive, reports the shortcut
 * removed, then calls ELauncherModel.updateItemIntent on it with the application context.
 */
package com.renralia.elauncher;

import com.renralia.elauncher.model.ShortcutInfo;

class ItemBindTaskTwo implements Runnable {

    final ELauncherModel model;
    final ShortcutInfo item;

    ItemBindTaskTwo(ELauncherModel model, ShortcutInfo item) {
        this.model = model;
        this.item = item;
    }

    @Override
    public void run() {
        if (model.mCallbacks != null) {
            ELauncherModel.Callbacks callbacks = model.mCallbacks.get();
            if (callbacks != null) {
                callbacks.bindItemRemoved(item);
                ELauncherModel.updateItemIntent(model.mApp.getApplicationContext(), item);
            }
        }
    }

}
