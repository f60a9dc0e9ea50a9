/*
 * Applies controller updates sent as messages: what 0 sets the location label from msg.obj, and
 * what 1 runs onPageSelected with arg1. Other codes are ignored.
 */
package com.renralia.weather.views;

import android.os.Handler;
import android.os.Message;

class WeatherHandler extends Handler {
	final WeatherPageController controller;

	WeatherHandler(WeatherPageController controller) {
		this.controller = controller;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.controller.locationView.setText((CharSequence) msg.obj);
			break;
		case 1:
			this.controller.onPageSelected(msg.arg1);
			break;
		default:
		}
	}
}
