package garvorio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Debug;

public class ProcessHelper {
    /** The total PSS (kB) of each pid. */
    public static int[] getProcessMemory(ActivityManager am, int[] pids) {
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
        int[] result = new int[pids.length];
        for (int i = 0; infos != null && i < infos.length && i < result.length; i++) {
            result[i] = infos[i] == null ? 0 : infos[i].getTotalPss();
        }
        return result;
    }

    /** The package of the current home screen, null if none resolves. */
    public static String queryHomePackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
