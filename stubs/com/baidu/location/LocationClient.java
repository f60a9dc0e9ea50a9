/*
 * Stand-in for the Baidu location SDK (com.baidu.location): the client. It hands on to the host's
 * LocationManager (GPS when the option asks for it, and the network provider) for fixes, and to
 * the host's Geocoder for the city of each fix. Without the location permission or a provider it
 * reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient implements LocationListener {
    private final Context context;
    private final LocationManager manager;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    public LocationClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        for (String provider : providers()) {
            try {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, this, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no location permission: no fixes
            } catch (IllegalArgumentException e) {
                // the host has no such provider
            }
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    /** Reports the newest fix the host already has, if any, later on the main looper, as the SDK answers. */
    public void requestLocation() {
        for (String provider : providers()) {
            try {
                final Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    new Handler(Looper.getMainLooper()).post(() -> onLocationChanged(last));
                    return;
                }
            } catch (SecurityException e) {
                return;
            } catch (IllegalArgumentException e) {
                // the host has no such provider
            }
        }
    }

    private List<String> providers() {
        List<String> result = new ArrayList<String>();
        if (option.openGps) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        result.add(LocationManager.NETWORK_PROVIDER);
        return result;
    }

    @Override
    public void onLocationChanged(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation fix = new BDLocation(type, location.getLatitude(), location.getLongitude(),
                cityOf(location));
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    private String cityOf(Location location) {
        if (!option.needAddress || !Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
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
