/*
 * Runnable that looks up the display name of the controller's currently selected city and sends it
 * to the controller's handler as a what-0 message.
 */
package com.renralia.weather.views;

import android.os.Message;

class DescriptionLoader implements Runnable {
	final WeatherPageController controller;

	DescriptionLoader(WeatherPageController controller) {
		this.controller = controller;
	}

	public void run() {
		String location = this.controller.activity.getCityList().get(
				this.controller.selectedIndex).resolveName(this.controller.activity);
		Message msg = new Message();
		msg.obj = location;
		msg.what = 0;
		this.controller.handler.sendMessage(msg);
	}
}
