/*
 * Closes the popup's dim dialog whenever its popup window is dismissed, so the two always close
 * together.
 */
package com.renralia.weather.views;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final WeatherMenuPopup popup;

	PopupDismissListener(WeatherMenuPopup popup) {
		this.popup = popup;
	}

	public void onDismiss() {
		this.popup.dialog.dismiss();
	}
}
