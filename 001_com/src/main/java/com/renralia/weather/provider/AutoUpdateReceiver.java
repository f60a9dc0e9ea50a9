package com.renralia.weather.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renralia.weather.update.WeatherManager;

/**
 * Receives com.renralia.easylaucher.weather.HAS_LOCATION_ACTION from the two-hour alarm, the
 * weather screen and the clock widget: locates the phone when due and refreshes the stored
 * weather when it is stale.
 */
public class AutoUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WeatherManager manager = WeatherManager.getInstance(context.getApplicationContext());
		manager.requestLocation();
		manager.refreshIfNeeded();
	}
}
