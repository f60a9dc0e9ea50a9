/*
 * Creates one shared caller-ID SDK service per process on first use. The first call copies the
 * bundled data assets into the files directory if they are absent or firstInit requests it, then
 * initializes the service from that folder. Later calls return the cached instance and do not use
 * the context.
 */
package com.renralia.elauncher;

import android.content.Context;
import android.util.Log;

import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;

import java.io.File;

public class SdkServiceHolder {
    public static DalteDexPhoneService sdkService;

    private static String dataPath;
    private static Context appContext;

    public static boolean firstInit = false;

    public static DalteDexPhoneService getSdkService(Context context) {
        if (sdkService == null) {
            // copy sdk data to files dir
            if (!new File(context.getFilesDir(), "data").exists() || firstInit) {
                Log.i("samdevintent", " isFirstInit" + firstInit);
                FileUtils.copyAssetsDir(context.getAssets(), "data", context.getFilesDir().getAbsolutePath());
                firstInit = false;
            }
            // The data copied from the assets above.
            dataPath = new File(context.getFilesDir(), "data").getAbsolutePath();

            // The application context is passed so that the long-lived service does not keep a
            // reference to an activity.
            sdkService = DalteDexPhoneService.initialize(context.getApplicationContext(), dataPath);

        }
        Log.i("nbinsdk", "Sdk:" + sdkService);
        return sdkService;
    }
}
