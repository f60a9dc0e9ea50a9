/*
 * Tracks the current connection category for the whole process. The single instance registers a
 * NetworkReceiver for connectivity broadcasts and detects the type once at construction. On each
 * broadcast the receiver re-detects the type under stateLock and then notifies the listeners.
 * getNetworkType reads the cached value under the same lock, so it reflects the latest broadcast
 * rather than querying the system.
 */
package com.syvaria.net.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {

    private static Object instanceLock = new Object();
    /**
     * volatile, so that the unlocked first check in getInstance sees a fully constructed monitor.
     */
    private static volatile NetworkMonitor instance = null;

    Object stateLock = new Object();
    NetworkType networkType = NetworkType.NONE;
    /**
     * Copy-on-write, so listeners can add or remove themselves while NetworkReceiver iterates over
     * a snapshot.
     */
    CopyOnWriteArrayList<NetworkChangeListener> listeners = new CopyOnWriteArrayList<NetworkChangeListener>();
    private final BroadcastReceiver receiver = new NetworkReceiver(this);

    final Context context;

    private NetworkMonitor(Context context) {
        this.context = context;

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(Integer.MAX_VALUE);
            this.context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.networkType = detectNetworkType(this.context);
    }

    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // Stores the application context for the singleton and its receiver. The first
                    // caller's context decides, and later arguments are ignored.
                    instance = new NetworkMonitor(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    /**
     * Only a connected active network counts; anything else gives NONE. On mobile, UMTS, the HSPA
     * variants, EVDO 0/A and 1xRTT count as G3, and any other subtype, such as EDGE, as G2. Wi-Fi
     * and WiMAX map to their own values, and any other type falls to G2.
     */
    static NetworkType detectNetworkType(Context context) {
        NetworkType networkType = NetworkType.NONE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int type = networkInfo.getType();
            switch (type) {
                case -1:
                    networkType = NetworkType.NONE;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    int subtype = networkInfo.getSubtype();
                    switch (subtype) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkType = NetworkType.G3;
                            break;
                        default:
                            networkType = NetworkType.G2;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NetworkType.WIFI;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    networkType = NetworkType.WIMAX;
                    break;
                default:
                    networkType = NetworkType.G2;
                    break;
            }
        }

        return networkType;
    }

    public NetworkType getNetworkType() {
        synchronized (stateLock) {
            return this.networkType;
        }
    }

    /**
     * Inserts at the front, so the most recently added listener is notified first; adding the same
     * listener twice notifies it twice.
     */
    public void addListener(NetworkChangeListener listener) {
        this.listeners.add(0, listener);
    }

    public void removeListener(NetworkChangeListener listener) {
        this.listeners.remove(listener);
    }

    public static interface NetworkChangeListener {
        void onNetworkChanged();
    }
}
