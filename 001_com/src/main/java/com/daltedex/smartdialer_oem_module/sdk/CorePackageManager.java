/*
 * Loads a core implementation class from a jar under the data path with a DexClassLoader,
 * initializes it, attaches navigation and JavaScript callbacks, and registers its phone service
 * receiver. Callers run init, then getInstance().load(). isInitialized is true only once both the
 * instance and the loader exist. The loader lives in a static field shared by all instances.
 * deinit unregisters and deinitializes it, but keeps the object for reuse unless resetDexLoader
 * was called first.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.content.Context;
import android.util.Log;

import com.daltedex.smartdialer.communication.ICoreLoader;
import com.daltedex.smartdialer.websearch.JavascriptCallback;
import com.daltedex.smartdialer.websearch.NavigateCallback;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * A singleton class that loads and configures DexSDK with callbacks. Also, this is a single
 * point to connect this SDK with dex package.
 */
public class CorePackageManager {

    private static final String DEX_CLASS_NAME = "com.daltedex.smartdialer_oem_module.dex.DexSDK";

    public static final String DEX_JAR_NAME = "DalteDexPhoneServiceCore.jar";

    /**
     * Reused by load when it is non-null. It is cleared only by a failed initialize, or by deinit
     * after resetDexLoader.
     */
    private static ICoreLoader sDexLoader;
    private static volatile CorePackageManager sInstance;
    /**
     * Chooses dynamicLoad over staticLoad. No shown code changes it.
     */
    private static boolean ENABLE_DEX_LOAD = true;
    private static boolean needReloadDex = false;
    private Context mContext;
    private String mDataPath;
    private String TAG = "DexPackageManager";

    private CorePackageManager(final Context context, final String dataPath) {
        mContext = context;
        mDataPath = dataPath;
    }

    public static ICoreLoader getDexLoader() {
        return sDexLoader;
    }

    /**
     * Retrieve a singleton instance.
     *
     * @return a singleton instance. Check null before use.
     */
    public static CorePackageManager getInstance() {
        return sInstance;
    }

    /**
     * Initialize instance, check result with {@link CorePackageManager#getInstance()} return value.
     * <p/>
     * A double lock will be used.
     *
     * @param context the context to save reference from.
     */
    public static void init(final Context context, final String dataPath) {
        if (sInstance == null) {
            // The lock is DalteDexPhoneService's class object, so this block is serialized with
            // any other code that locks that class.
            synchronized (DalteDexPhoneService.class) {
                if (sInstance == null) {
                    try {
                        sInstance = new CorePackageManager(context, dataPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Leaves getInstance returning null, which is why callers are told to
                        // check it.
                        sInstance = null;
                    }
                }
            }
        }
    }

    public static boolean isInitialized() {
        return sInstance != null && sDexLoader != null;
    }

    public static void resetDexLoader() {
        // The flag is read and cleared by the next deinit.
        needReloadDex = true;
    }

    public void deinit() {

        if (sDexLoader != null) {
            sDexLoader.unregisterPhoneServiceReceiver();
            sDexLoader.deinitialize();
            // Without the flag the loaded object is kept, so the next load skips class loading and
            // only initializes it again.
            if (needReloadDex) {
                sDexLoader = null;
                needReloadDex = false;
            }
        }
        sInstance = null;

    }

    /**
     * @return the loaded core, or null if loading fails
     */
    public ICoreLoader dynamicLoad() {
        Log.e(TAG, "dynamicLoad");
        ICoreLoader loader;

        // Both "data" and "data/" become "data/DalteDexPhoneServiceCore.jar".
        String dexPath = mDataPath;
        if (dexPath.endsWith("/")) {
            dexPath = dexPath + DEX_JAR_NAME;
        } else {
            dexPath = dexPath + "/" + DEX_JAR_NAME;
        }
        // Optimized dex output goes to the app's private "dex" directory. The app's class loader
        // is the parent, so ICoreLoader resolves to the same type and the cast below can succeed.
        File dexOutput = mContext.getDir("dex", Context.MODE_PRIVATE);
        String outPath = dexOutput.getAbsolutePath();
        DexClassLoader dexClassLoader = new DexClassLoader(dexPath, outPath, null,
                mContext.getClassLoader());
        try {
            Class<?> clazz = dexClassLoader.loadClass(DEX_CLASS_NAME);
            loader = (ICoreLoader) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            loader = null;
        }
        return loader;
    }

    public ICoreLoader load() throws Exception {
        if (sDexLoader == null) {
            long now = System.currentTimeMillis();
            if (ENABLE_DEX_LOAD) {
                sDexLoader = dynamicLoad();
            } else {
                sDexLoader = staticLoad();
            }
            Log.e("time", "load time: " + (System.currentTimeMillis() - now));
        }

        if (sDexLoader == null) {
            throw new Exception();
        }

        long now = System.currentTimeMillis();
        boolean inited = sDexLoader.initialize(mContext, mDataPath);
        Log.e("time", "dex init time: " + (System.currentTimeMillis() - now));
        // Clearing the loader makes the next load call run class loading again instead of reusing
        // an object that failed to initialize.
        if (!inited) {
            sDexLoader = null;
            throw new Exception();
        }

        NavigateCallback navigateCallback = new NavigateCallback();
        sDexLoader.setNavigateCallback(navigateCallback);
        JavascriptCallback javascriptCallback = new JavascriptCallback();
        sDexLoader.setJavascriptCallback(javascriptCallback);
        sDexLoader.registerPhoneServiceReceiver();
        return sDexLoader;
    }

    public ICoreLoader staticLoad() {
        Log.e(TAG, "staticLoad");
        // With ENABLE_DEX_LOAD false, load therefore always throws.
        return null;
    }

}
