package com.daltedex.smartdialer_oem_module.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.renralia.elauncher.SdkServiceHolder;

import org.robolectric.util.ReflectionHelpers;

/**
 * Takes down the process-wide caller-ID service through its own deinitialize(), so that the next
 * test starts one on its own application. A service left by an earlier test class runs on that
 * class's application, whose registered receivers Robolectric has dropped since: its core's
 * receiver is first registered on this one, so that deinitialize() can unregister it.
 */
public final class SdkServiceReset {
    private SdkServiceReset() {
    }

    public static void shutDown(Context app) {
        DalteDexPhoneService left = SdkServiceHolder.sdkService;
        if (left == null) return;
        if (left.getContext() != app.getApplicationContext() && CorePackageManager.getDexLoader() != null) {
            BroadcastReceiver receiver = ReflectionHelpers.getField(CorePackageManager.getDexLoader(), "mReceiver");
            if (receiver != null) app.registerReceiver(receiver, new IntentFilter());
        }
        left.deinitialize();
        SdkServiceHolder.sdkService = null;
    }
}
