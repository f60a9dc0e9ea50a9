/*
 * Handles ListView item clicks for ActionMenu by calling the listener of the entry at the clicked
 * position and passing it the row view; position indexes menuItems directly.
 */
package com.renralia.elauncher.view;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final ActionMenu menu;
	MenuItemClickListener(ActionMenu outer) {
		menu = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		menu.menuItems.get(position).listener.onClick(view);
	}
}
