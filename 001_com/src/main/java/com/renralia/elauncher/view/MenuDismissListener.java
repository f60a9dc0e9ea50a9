/*
 * Closes the ActionMenu's dimming dialog whenever its popup is dismissed, so the dim backdrop goes
 * away with the popup.
 */
package com.renralia.elauncher.view;

import android.widget.PopupWindow;

class MenuDismissListener implements PopupWindow.OnDismissListener {
	
	final ActionMenu menu;
	MenuDismissListener(ActionMenu outer) {
		menu = outer;
	}
	
	@Override
	public void onDismiss() {
		menu.dialog.dismiss();
	}
}
