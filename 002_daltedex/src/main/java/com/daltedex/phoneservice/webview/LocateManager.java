package com.daltedex.phoneservice.webview;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.daltedex.phoneservice.PhoneService;
import com.daltedex.smartdialer.communication.ILocationInfo;

/**
 * The phone's last known location for the web pages: kept as the latest LocationInfo and as
 * "native_param_location" "(lat,lon)" in the pages' storage.
 */
public class LocateManager {
    private final LocationManager mLocationManager;
    private LocationInfo mLatest;

    public static class LocationInfo implements ILocationInfo {
        public final double latitude;
        public final double longitude;

        public LocationInfo(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public LocateManager(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationServiceAvailable() {
        if (mLocationManager == null) return false;
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Makes sure the GPS provider may be asked before a page needs it. */
    public void initGPSProvider(Context context) {
        if (mLocationManager != null && mLocationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER);
        }
    }

    /** Takes the newest known location of any provider; the pages reload through callback. */
    public void update(PhoneService.ICallback callback) {
        if (mLocationManager == null) return;
        Location best = null;
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return;
        }
        if (best == null) return;
        LocalStorage storage = LocalStorage.getInst();
        mLatest = new LocationInfo(best.getLatitude(), best.getLongitude());
        if (storage != null) {
            storage.put("native_param_location", "(" + best.getLatitude() + "," + best.getLongitude() + ")");
            storage.put("native_param_locate_cache_time", String.valueOf(System.currentTimeMillis()));
        }
        if (callback != null) callback.reload();
    }

    public LocationInfo getLatestLocationInfo() {
        return mLatest;
    }

    public void destroy() {
        mLatest = null;
    }
}
