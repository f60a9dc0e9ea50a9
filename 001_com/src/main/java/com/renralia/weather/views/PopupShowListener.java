/*
 * WeatherMenuPopup.show() opens only the dialog; once the dialog is shown, this listener opens the
 * popup window, anchored to the dialog's empty content view.
 */
package com.renralia.weather.views;

import android.content.DialogInterface;
import android.view.View;

class PopupShowListener implements DialogInterface.OnShowListener {
	final View anchorView;
	final WeatherMenuPopup popup;

	PopupShowListener(WeatherMenuPopup popup, View anchorView) {
		this.popup = popup;
		this.anchorView = anchorView;
	}

	public void onShow(DialogInterface dialog) {
		this.popup.popupWindow.showAtLocation(this.anchorView, 80, 0, 0);
	}
}
