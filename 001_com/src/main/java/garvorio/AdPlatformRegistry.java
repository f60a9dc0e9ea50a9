/*
 * Lazily caches what the AdDetectorEngine singleton returns for platform ids, behavior types and
 * type names, so repeated lookups skip the engine. Caching a platform also indexes every field
 * name of its signatures into a keyword map, which is what containsKeyword consults. A keyword is
 * therefore only known after its platform has been loaded through getPlatform. clearCache empties
 * the platform, detector and keyword maps but keeps the name-to-type-id map.
 */
package garvorio;

import android.text.TextUtils;
import android.util.SparseArray;

import com.daldato.optimizer.engine.addetect.a.AdBehavior;
import com.daldato.optimizer.engine.addetect.a.AdPlatform;
import com.daldato.optimizer.engine.addetect.a.AdSignature;
import com.daldato.optimizer.engine.addetect.engine.AdDetectorEngine;

import java.util.concurrent.ConcurrentHashMap;

class AdPlatformRegistry {

    private static SparseArray<AdPlatform> platformsById = new SparseArray<>();
    private static SparseArray<AdBehavior> detectorsById = new SparseArray<>();

    private static ConcurrentHashMap<String, Integer> typeIdByName = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, Integer> platformIdByKeyword = new ConcurrentHashMap<String, Integer>();

    public static AdPlatform getPlatform(int platformId) {
        AdPlatform platform = platformsById.get(platformId);
        // Null answers from the engine are not cached, so an unknown id is asked of the engine
        // again on every call.
        if (platform == null) {
            platform = AdDetectorEngine.getInstance().getPlatformInfo(platformId);
            if (platform != null) {
                cachePlatform(platform);
            }
        }
        return platform;
    }

    public static AdPlatform findPlatform(String adKey) {
        // Not cached: every call goes to the engine.
        return AdDetectorEngine.getInstance().getPlatformInfoById(adKey);
    }

    private static void cachePlatform(AdPlatform platform) {
        platformsById.put(platform.platformId, platform);
        for (AdSignature sig : platform.signatures) {
            for (String fieldName : sig.fieldNames) {
                // If two platforms share a field name, the platform cached later overwrites the
                // earlier id for that keyword.
                platformIdByKeyword.put(fieldName, platform.platformId);
            }
        }
    }

    public static AdBehavior getDetector(int type) {
        AdBehavior detector = detectorsById.get(type);
        if (detector == null) {
            detector = AdDetectorEngine.getInstance().getBehaviorAction2(type);
            if (detector != null) {
                detectorsById.put(type, detector);
            }
        }
        return detector;
    }

    public static int getTypeId(String name) {
        // A null or empty name returns 0 without asking the engine.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Integer typeId = typeIdByName.get(name);
        if (typeId == null) {
            // The engine's answer is cached whatever its value, including misses, and clearCache
            // does not reset this map, so each name normally reaches the engine once per process.
            typeId = AdDetectorEngine.getInstance().findSenseActionId(name);
            typeIdByName.put(name, typeId);
        }
        return typeId;
    }

    public static void clearCache() {
        platformsById.clear();
        detectorsById.clear();
        platformIdByKeyword.clear();
    }

    public static boolean containsKeyword(String name) {
        // Returns false after clearCache until platforms are loaded again through getPlatform.
        return name == null ? false : platformIdByKeyword.get(name) != null;
    }

}
