/*
 * Click listener bound to one menu row. It runs the OnClickListener of the ActionMenu entry at its
 * stored position, reaching the entry list through the adapter's outer menu.
 */
package com.renralia.elauncher.view;

import android.view.View;

class MenuRowClickListener implements View.OnClickListener {

	final ActionMenu.MenuAdapter adapter;
	final int position;
	MenuRowClickListener(ActionMenu.MenuAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		adapter.actionMenu.menuItems.get(position).listener.onClick(v);
	}
}
