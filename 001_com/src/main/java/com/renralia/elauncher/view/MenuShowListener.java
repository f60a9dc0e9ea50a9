/*
 * When the ActionMenu's dialog appears, shows its popup at the bottom with no offset. The dialog's
 * content view is the anchor, so the popup attaches to the dialog that is already on screen.
 */
package com.renralia.elauncher.view;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

class MenuShowListener implements DialogInterface.OnShowListener {

	final ActionMenu menu;
	final View view;
	MenuShowListener(ActionMenu outer, View view) {
		this.menu = outer; 
		this.view = view;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		menu.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
}
