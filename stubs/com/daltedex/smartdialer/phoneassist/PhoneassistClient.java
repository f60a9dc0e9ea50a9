/*
 * Stand-in for the phone-assistant push client (server-driven notifications and toasts), which is
 * not rebuilt: it only keeps whether it was started.
 */
package com.daltedex.smartdialer.phoneassist;

import android.content.Context;

public class PhoneassistClient {
    private static PhoneassistClient sInstance;
    private boolean mWorking;

    public static synchronized void init(Context context, String dataPath) {
        if (sInstance == null) sInstance = new PhoneassistClient();
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static PhoneassistClient getInstance() {
        return sInstance;
    }

    public void startWork() {
        mWorking = true;
    }

    public void stopWork() {
        mWorking = false;
    }

    public void hostAppClosed() {
        mWorking = false;
    }

    public boolean isWorking() {
        return mWorking;
    }
}
