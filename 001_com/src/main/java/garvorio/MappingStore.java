/*
 * Caches ReportNumber entries from AntispamDatabase in one shared map keyed by getKey. lookup
 * returns the stored getValue for a keyword, or null when none matches. reload clears and refills
 * the map while holding its lock, so lookups wait rather than see it empty; on duplicate keys the
 * later row wins.
 */
package garvorio;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import garvorio.SmsLog.ReportNumber;

public class MappingStore {
    private HashMap<String, ReportNumber> entries = new HashMap<>();

    private MappingStore() {
    }

    private static MappingStore instance = new MappingStore();

    public static void reload(Context context) {
        synchronized (instance.entries) {
            instance.entries.clear();
            ArrayList<ReportNumber> result = AntispamDatabase.getInstance(context.getApplicationContext()).getReportNumbers(null);
            if (result != null && !result.isEmpty()) {
                for (ReportNumber r : result) {
                    instance.entries.put(r.getKey(), r);
                }
            }
        }
    }

    public static String lookup(String keyword) {
        synchronized (instance.entries) {
            ReportNumber r = instance.entries.get(keyword);
            return r != null ? r.getValue() : null;
        }
    }
}
