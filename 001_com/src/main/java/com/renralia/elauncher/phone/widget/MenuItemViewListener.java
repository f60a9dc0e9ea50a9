/*
 * The adapter sets this on each menu row; on click it looks up the item at its stored position and
 * calls that item's listener with the row.
 */
package com.renralia.elauncher.phone.widget;

import android.view.View;

class MenuItemViewListener implements View.OnClickListener {
    final com.renralia.elauncher.phone.widget.MenuDialog.MenuAdapter adapter;
    final int position;

    MenuItemViewListener(com.renralia.elauncher.phone.widget.MenuDialog.MenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.outer.items.get(position).listener.onClick(v);
    }
}
