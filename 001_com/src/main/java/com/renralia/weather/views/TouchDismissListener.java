/*
 * Closes the menu popup window on a touch that reaches the menu's content view. It returns false,
 * so the touch still goes on to normal handling.
 */
package com.renralia.weather.views;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
	final WeatherMenuPopup popup;

	TouchDismissListener(WeatherMenuPopup popup) {
		this.popup = popup;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (this.popup.popupWindow != null && this.popup.popupWindow.isShowing()) {
			this.popup.popupWindow.dismiss();
		}
		return false;
	}
}
