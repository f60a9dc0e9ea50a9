package com.syvaria.gallery.util2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 判断某个 intent action 是否被注册了
 */
public class IntentResolver {

    /**
     * @param context 上下文
     * @param action intent的action值
     * @return 被注册了返回true, 否则返回false
     */
    public static boolean isIntentHandled(Context context,String action){
        // Only the action is set, so activities whose filters require data or a MIME type do not
        // match. MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
