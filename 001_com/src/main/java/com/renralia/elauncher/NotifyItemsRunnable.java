/*
 * Runnable that calls reset on each element of the list it was given; every element must be an
 * ItemInfo, since the raw list is iterated as one.
 */
package com.renralia.elauncher;

import java.util.ArrayList;
import java.util.Iterator;

import com.renralia.elauncher.model.ItemInfo;

class NotifyItemsRunnable implements Runnable {
    final ELauncherModel model;
    final ArrayList items;

    NotifyItemsRunnable(ELauncherModel model, ArrayList items) {
        this.model = model;
        this.items = items;
    }

    @Override
    public void run() {
        Iterator<ItemInfo> iter = items.iterator();
        while (iter.hasNext()) {
            ItemInfo info = iter.next();
            info.reset();
        }
    }

}
