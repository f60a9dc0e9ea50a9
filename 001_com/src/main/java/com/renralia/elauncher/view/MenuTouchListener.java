/*
 * A touch on the menu's root view dismisses the popup if it is showing. The touch is never
 * consumed, so the view's own handling still receives it.
 */
package com.renralia.elauncher.view;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener{
	
	final ActionMenu menu;
	MenuTouchListener(ActionMenu outer){
		menu = outer;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (menu.popupWindow != null && menu.popupWindow.isShowing()) {
			menu.popupWindow.dismiss();
			return false;
		}
		return false;
	}
}
