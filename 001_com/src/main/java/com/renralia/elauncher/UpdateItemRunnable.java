/*
 * Runnable that writes values to the URI, then syncs ELauncherModel's static state: the given item
 * must be the very object itemsById holds for id, and the static items list follows its container.
 * caller only labels the mismatch error.
 */
package com.renralia.elauncher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.renralia.elauncher.model.ItemInfo;

final class UpdateItemRunnable implements Runnable {
    final ContentResolver resolver;
    final Uri uri;
    final ContentValues values;
    final long id;
    final ItemInfo item;
    final String caller;

    UpdateItemRunnable(ContentResolver resolver, Uri uri, ContentValues values, long id, ItemInfo item,
            String caller) {
        this.resolver = resolver;
        this.uri = uri;
        this.values = values;
        this.id = id;
        this.item = item;
        this.caller = caller;
    }

    @Override
    public void run() {
        resolver.update(uri, values, null, null);
        final ItemInfo modelItem = ELauncherModel.itemsById.get(id);
        // Identity, not equals: a copy with the same fields still throws, and the update above has
        // already been written.
        if (item != modelItem) {
            throw new RuntimeException("item: " + (item != null ? item.toString() : "null") + "modelItem: "
                    + (modelItem != null ? modelItem.toString() : "null") + "Error: ItemInfo passed to " + caller
                    + " doesn't match original");
        }
        // Operation was a success, synchronize change: only items in containers -100 and -101 stay listed
        if (modelItem.container == -100L || modelItem.container == -101L) {
            // The contains check keeps the item listed once, however often it is updated.
            if (!ELauncherModel.items.contains(modelItem)) {
                ELauncherModel.items.add(modelItem);
            }
        } else {
            ELauncherModel.items.remove(modelItem);
        }
    }
}
