/*
 * Converts between a list of ScanResult objects and a JSON object keyed by ad platform name, where
 * each value holds a "behavior" array of matched keyword type ids. parseBehaviors resolves each
 * key through AdDetectorEngineHelper.findPlatform and each array entry to an int id. toJson writes
 * the same shape back, using each platform's displayName as the key. A JSON error makes either
 * method return null.
 */
package garvorio;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldato.optimizer.engine.addetect.a.AdPlatform;
import com.daldato.optimizer.engine.addetect.a.ScanResult;

public class BehaviorJsonCodec {

    private static final boolean debug = EngineConfig.DEBUG;

    /**
     * 解析Behavior的公共方法
     *
     * @param resultString 需要解析的信息
     */
    public static List<ScanResult> parseBehaviors(Context context,
                                                  String resultString) {
        List<ScanResult> result = new ArrayList<ScanResult>();
        try {
            if (!TextUtils.isEmpty(resultString)) {
                JSONObject jsonObject = new JSONObject(resultString);
                JSONArray keys = jsonObject.names();
                if (keys != null) {
                    final int len = keys.length();
                    for (int i = 0; i < len; i++) {
                        final String key = keys.getString(i);
                        if (TextUtils.isEmpty(key) || "apkself".equals(key)) {
                            continue;
                        }
                        // Keys that findPlatform can't resolve are skipped silently, so unknown
                        // platforms are dropped rather than failing the parse.
                        AdPlatform platform = AdDetectorEngineHelper.findPlatform(key);
                        if (platform != null) {
                            final int adPlatformId = platform.platformId;
                            // A known platform whose value lacks a "behavior" array throws
                            // JSONException, which discards the whole result and returns null.
                            final JSONArray matchedKeywords = jsonObject
                                    .getJSONObject(key).getJSONArray(
                                            "behavior");

                            final int matchedKeywordCount = matchedKeywords
                                    .length();
                            final int[] matchedKeywordTypeIds = new int[matchedKeywordCount];
                            // Strings are mapped through getTypeId and Integers are copied; any
                            // other element type leaves 0 in its slot. For example
                            // {"X":{"behavior":[3,"k"]}}, with X a known platform, gives ids [3,
                            // getTypeId("k")].
                            for (int n = 0; n < matchedKeywordCount; n++) {
                                Object behaviour = matchedKeywords.get(n);
                                if (behaviour instanceof String) {
                                    matchedKeywordTypeIds[n] = AdDetectorEngineHelper.getTypeId((String) behaviour);
                                } else if (behaviour instanceof Integer) {
                                    matchedKeywordTypeIds[n] = (Integer) behaviour;
                                }
                            }
                            result.add(new ScanResult(adPlatformId, matchedKeywordTypeIds));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            if (debug) {
                e.printStackTrace();
            }
            // Malformed input yields null, while empty or null input yields an empty list, so
            // callers must handle both.
            return null;
        }

        return result;

    }

    /**
     * 输出JSON串，过程是parseBehaviors的逆过程
     */
    public static String toJson(List<ScanResult> behaviors) {
        // A null list returns null and an empty list returns "{}".
        String jsonStr = null;
        if (null != behaviors) {
            final JSONObject jsonRoot = new JSONObject();
            try {
                for (ScanResult scanResult : behaviors) {
                    final JSONObject entityJson = new JSONObject();
                    final JSONArray array = new JSONArray();
                    // Only ints are written, so strings in the parsed input come back as their
                    // numeric type ids, and a platform seen twice keeps only its last entry
                    // because put replaces the key.
                    final AdPlatform platform = AdDetectorEngineHelper.getPlatform(scanResult.platformId);
                    if (scanResult.matchedIds != null) {
                        for (int id : scanResult.matchedIds) {
                            array.put(id);
                        }
                    }
                    entityJson.put("behavior", array);
                    jsonRoot.put(platform.displayName, entityJson);
                }
                jsonStr = jsonRoot.toString();
            } catch (JSONException e) {
                if (debug) {
                    e.printStackTrace();
                }
                jsonStr = null;
            }
        }
        return jsonStr;
    }
}
