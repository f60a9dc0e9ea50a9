/*
 * Creates an android.content.res.AssetManager through reflection and exposes three of its methods
 * so XML resources can be read from an arbitrary asset path. The class and Method handles are
 * looked up once in the static block and shared by all instances, while each instance owns its own
 * AssetManager object. Callers construct a helper, call addAssetPath to get a cookie, pass that
 * cookie to openXmlParser, and call closeAssetManager last. Every failure is swallowed and becomes
 * a 0, null or no-op result.
 */
package garvorio;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.lang.reflect.Method;

public class AssetManagerHelper {

    private static final String TAG = "AssetManager";

    private static final boolean debug = EngineConfig.DEBUG;

    private static Class assetManagerClass = null;

    private Object assetManager;

    private static Method addAssetPathMethod;

    private static Method openXmlParserMethod;

    private static Method closeMethod;

    static {
        // If any lookup fails, the remaining handles stay null, so later calls fail inside their
        // own try blocks and fall back to their default results.
        try {
            assetManagerClass = Class.forName("android.content.res.AssetManager");
            addAssetPathMethod = assetManagerClass.getMethod("addAssetPath", String.class);
            openXmlParserMethod = assetManagerClass.getMethod("openXmlResourceParser", int.class, String.class);
            closeMethod = assetManagerClass.getMethod("close");
        } catch (Exception e) {
            // reflect error
            if (debug) {
                Log.d(TAG, "AssetManager static init error!");
            }
        }
    }

    public AssetManagerHelper() {
        try {
            assetManager = assetManagerClass.newInstance();
        } catch (Exception e) {
            if (debug) {
                Log.d(TAG, "AssetManager() error!");
            }
        }
    }
	

    public int addAssetPath(String fullPath) {
        try {
            return (Integer) addAssetPathMethod.invoke(assetManager, fullPath);
        } catch (Exception e) {
            // reflect error
            if (debug) {
                Log.d(TAG, "addAssetPath() error!");
            }
        }

        // A 0 here covers both a reflection failure and a 0 cookie returned by the call itself, so
        // callers can't tell them apart.
        return 0;
    }
	

    public XmlResourceParser openXmlParser(int cookie, String filename) {
        try {
            // cookie should come from addAssetPath. Returns null on any failure.
            return (XmlResourceParser) openXmlParserMethod.invoke(assetManager, cookie, filename);
        } catch (Exception e) {
            // reflect error
            if (debug) {
                Log.d(TAG, "openXmlResourceParser() error!");
            }
        }

        return null;
    }
	

    public void closeAssetManager() {
        try {
            closeMethod.invoke(assetManager);
        } catch (Exception e) {
            if (debug) {
                Log.d(TAG, "close() error!");
            }
        }
    }
	
}
