/*
 * Persists two values for the ad detection code in the private "ye_addetect" preferences: a server
 * tag string and the time of the last upload. Reads fall back to an empty string and to -1, and
 * writes go through PrefsCompat.applyEditor.
 */
package garvorio;

import android.content.Context;
import android.content.SharedPreferences;

public class AdDetectPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ye_addetect", Context.MODE_PRIVATE);
    }

    public static String getEtag(Context context) {
        return getPrefs(context).getString("etag", "");
    }

    public static void setEtag(Context context, String etag) {
        PrefsCompat.applyEditor(getPrefs(context).edit()
                .putString("etag", etag));
    }

    public static long getLastPostTime(Context context) {
        // The -1 default makes CloudAdScanner's one-day check count the time since the last post
        // as more than a day, so a first batch scan always posts.
        return getPrefs(context).getLong("last_post", -1);
    }

    // 存储上传时间
    public static void setLastPostTime(Context context, long time) {
        PrefsCompat.applyEditor(getPrefs(context).edit()
                .putLong("last_post", time));
    }
}
