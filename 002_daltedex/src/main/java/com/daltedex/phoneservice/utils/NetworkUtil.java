/*
 * Reports the device's network state through a lazily cached ConnectivityManager taken from
 * PhoneService's context. getAvailableNetwork is the shared gate: it yields null in airplane mode
 * or when there is no available active network. getNetName, getType and isNetworkAvailable all
 * build on it, while getNetworkInfo and isWifi query the manager directly. Results are either a
 * short name string or one of the three speed constants.
 */
package com.daltedex.phoneservice.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.daltedex.phoneservice.PhoneService;
import com.daltedex.smartdialer.utils.debug.TLog;

public class NetworkUtil {

    public final static int NO_CONNECTION = 0;
    public final static int LOW_SPEED = 1;
    public final static int HIGH_SPEED = 2;
    /**
     * Represents no connection
     */
    private static final String NO_NETWORK = "no_network";
    /**
     * Filled on first use by getConnectivityManager and reused by every later call.
     */
    private static ConnectivityManager sConnectivityManager = null;

    public static NetworkInfo getAvailableNetwork() {
        NetworkInfo availableNetwork = null;
        if (isAirplaneModeOn() == false) {
            try {
                availableNetwork = getConnectivityManager().getActiveNetworkInfo();
                // An active network that reports itself unavailable is treated the same as no
                // network.
                if (availableNetwork == null || !availableNetwork.isAvailable()) {
                    availableNetwork = null;
                }
            } catch (RuntimeException e) {
                // Runtime failures from the system service are rethrown only in debug builds;
                // otherwise the method returns null as if offline.
                if (TLog.DBG) {
                    throw e;
                }
            }
        }
        return availableNetwork;
    }

    private static ConnectivityManager getConnectivityManager() {
        if (sConnectivityManager == null) {
            sConnectivityManager = (ConnectivityManager)PhoneService.getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }
        return sConnectivityManager;
    }

    /**
     * Returns the name of the available network type.
     */
    @SuppressLint("DefaultLocale")
    public static final String getNetName() {
        // The string "null", not a null reference, is returned when no network is available, so
        // callers never get a null result for the offline case.
        String netName = "null";
        NetworkInfo networkInfo = getAvailableNetwork();
        if (networkInfo != null) {
            final int nType = networkInfo.getType();
            // Mobile connections keep this subtype name, e.g. "EDGE" or "LTE"; Wi-Fi and WiMAX
            // become "WIFI", and any other type becomes "unknown".
            netName = networkInfo.getSubtypeName();
            switch (nType) {
                case ConnectivityManager.TYPE_MOBILE:
                    // no-op
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netName = "WIFI";
                    break;
                // WiMAX is reported as WIFI.
                case ConnectivityManager.TYPE_WIMAX:
                    // WiMAX type
                    netName = "WIFI";
                    break;
                default:
                    netName = "unknown";
                    break;
            }
        }
        return netName;
    }

    public static String getNetworkInfo() {
        NetworkInfo info = getConnectivityManager().getActiveNetworkInfo();
        if (info == null) {
            // Unlike getNetName, this skips the airplane-mode and availability checks and returns
            // either the "no_network" marker or the system type name.
            return NO_NETWORK;
        } else {
            return info.getTypeName();
        }
    }

    /**
     * Checks whether network connection is high speed or not
     */
    public static final int getType() {
        // Offline yields NO_CONNECTION, Wi-Fi and WiMAX yield HIGH_SPEED, and other types yield
        // LOW_SPEED. For mobile, only GPRS and EDGE subtypes become LOW_SPEED, and every other
        // subtype keeps this HIGH_SPEED start value.
        int ret = HIGH_SPEED;
        NetworkInfo networkinfo = getAvailableNetwork();
        if (networkinfo != null) {
            int nType = networkinfo.getType();
            String innerType = networkinfo.getSubtypeName();
            switch (nType) {
                case ConnectivityManager.TYPE_WIFI:
                    ret = HIGH_SPEED;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    if (innerType.equalsIgnoreCase("GPRS") || innerType.equalsIgnoreCase("EDGE")) {
                        ret = LOW_SPEED; // GPRS  EDGE
                    }
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    ret = HIGH_SPEED;
                    break;
                default:
                    ret = LOW_SPEED;
                    break;
            }
        } else {
            ret = NO_CONNECTION;
        }

        return ret;
    }

    public static boolean isAirplaneModeOn() {
        // Reads the system airplane-mode setting and treats a missing value as off.
        return Settings.System.getInt(PhoneService.getContext().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Checks to see whether background data is enabled.
     */
    public static final boolean isBackgroundDataEnabled() {
        return getConnectivityManager().getBackgroundDataSetting();
    }

    /**
     * Checks to see whether application has a network connection.
     */
    public static boolean isNetworkAvailable() {
        return getAvailableNetwork() != null;
    }

    /*
     * Returns whether the phone has a wifi connection or not.
     */
    @SuppressWarnings("deprecation")
    public static final boolean isWifi() {
        // Asks for the Wi-Fi network by type rather than the active one, so the result reflects
        // only the Wi-Fi link's connected state.
        if (!ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
            return false;
        }
        NetworkInfo wifiInfo = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

}
