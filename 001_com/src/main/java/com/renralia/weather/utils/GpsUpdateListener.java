package com.renralia.weather.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.baidu.location.BDLocation;

/**
 * Passes each GPS fix of LocationManager on to the helper's location listener, as a GPS fix.
 */
class GpsUpdateListener implements LocationListener {
	final LocationHelper owner;

	GpsUpdateListener(LocationHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.locationListener.onReceiveLocation(new BDLocation(BDLocation.TypeGpsLocation,
				location.getLatitude(), location.getLongitude(), null));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
