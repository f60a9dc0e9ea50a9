/*
 * Click listener that does nothing; WeatherMenuPopup attaches it to one view inside the menu
 * layout.
 */
package com.renralia.weather.views;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final WeatherMenuPopup popup;

	EmptyClickListener(WeatherMenuPopup popup) {
		this.popup = popup;
	}

	public void onClick(View v) {
	}
}
