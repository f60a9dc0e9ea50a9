/*
 * Forwards a list item click to the listener registered at that position in the menu's items,
 * passing the clicked row view.
 */
package com.renralia.elauncher.phone.widget;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MenuDialog owner;

    MenuItemClickListener(MenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.items.get(position).listener.onClick(view);
    }
}
