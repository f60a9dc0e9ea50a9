/*
 * Sends package information to a report endpoint on a background thread. reportPackages starts one
 * ReportTask thread at a time, guarded by the volatile reporting flag that ReportTask clears when
 * done, so calls made while a report runs are dropped. buildReport turns each package into a JSON
 * object for that task. init must supply the context that ReportTask reads.
 */
package garvorio;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResReporter {
    public static final boolean DEBUG = ResFileUtils.debugEnabled;
    static Context appContext;
    /**
     * report任务状态，true表示有report任务在执行，否则没有
     */
    static volatile boolean reporting = false;
    private static AdResReporter instance;

    public static void init(Context context) {
        appContext = context;
    }

    public static AdResReporter getInstance() {
        synchronized (AdResReporter.class) {
            if (instance == null) {
                instance = new AdResReporter();
            }
        }
        return instance;
    }

    public void reportPackages(List<String> packages, String extInfo) {
        // While a report is running, calls return without reporting their packages.
        if (!reporting) {
            reporting = true;
            ReportTask task = new ReportTask(this, packages, extInfo);
            Thread queryThread = new Thread(task);
            queryThread.start();
        }
    }

    /**
     * 动态构造report上报包内容，JSON数组，每个包一项，包含 type、md5、pkg、vc，
     * 以及可选的 ext
     */
    final JSONArray buildReport(Context context, List<String> packages, String extInfo) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();
            // extInfo is parsed again for each package. Any JSONException, including one from
            // invalid extInfo, makes the whole result null, and ReportTask then sends nothing.
            for (String packageName : packages) {
                JSONObject info = new JSONObject();
                info.put("type", 9);
                info.put("md5", SignatureUtils.getInstance(appContext)
                        .getApkMd5ByPackage(packageName));
                info.put("pkg", packageName);
                info.put("vc", SignatureUtils.getInstance(appContext)
                        .getVersionCodeByPackage(packageName));
                if (extInfo != null) {
                    JSONObject json = new JSONObject(extInfo);
                    info.put("ext", json);
                }
                jsonArray.put(info);
            }
        } catch (JSONException e) {
            if (AdResReporter.DEBUG) {
                e.printStackTrace();
            }
            jsonArray = null;
        }
        return jsonArray;
    }

}
