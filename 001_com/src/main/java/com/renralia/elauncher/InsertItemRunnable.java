/*
 * Runnable that inserts an item's values into ENABLED_CONTENT_URI when toWorkspace is true, else
 * DISENABLED_CONTENT_URI, then records the item in ELauncherModel's static itemsById map under its
 * itemId.
 */
package com.renralia.elauncher;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.provider.LauncherSettings;

final class InsertItemRunnable implements Runnable {
    final ContentResolver resolver;
    final boolean toWorkspace;
    final ContentValues values;
    final ItemInfo item;

    InsertItemRunnable(ContentResolver resolver, boolean toAppWorkspace, ContentValues values,
            ItemInfo item) {
        this.resolver = resolver;
        toWorkspace = toAppWorkspace;
        this.values = values;
        this.item = item;
    }

    @Override
    public void run() {
        resolver.insert(toWorkspace ? LauncherSettings.Favorites.ENABLED_CONTENT_URI
                : LauncherSettings.Favorites.DISENABLED_CONTENT_URI, values);
        // The id check follows the insert, so a duplicate id still leaves the new row written when
        // the RuntimeException stops the map update.
        if (ELauncherModel.itemsById.containsKey(item.itemId)) {
            throw new RuntimeException("Error: ItemInfo id (" + item.itemId + ") passed to addItemToDatabase "
                    + "already exists." + item.toString());
        }
        ELauncherModel.itemsById.put(item.itemId, item);
    }
}
