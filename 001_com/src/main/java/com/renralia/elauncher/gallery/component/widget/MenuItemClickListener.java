/*
 * Row click handler for ListMenuDialog's own adapter: it runs the item's listener first, then
 * cancels the dialog through the adapter's reference to it. Every tap on an added item therefore
 * closes the menu.
 */
package com.renralia.elauncher.gallery.component.widget;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
    final ListMenuDialog.MenuAdapter adapter;
    final ListMenuDialog.MenuItem2 item;
    MenuItemClickListener(ListMenuDialog.MenuAdapter adapter, ListMenuDialog.MenuItem2 item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.clickListener.onClick(v);
        adapter.dialog.cancel();
    }
}
