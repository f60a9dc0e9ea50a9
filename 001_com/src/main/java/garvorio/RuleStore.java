/*
 * Caches PublicLabel entries from AntispamDatabase in one shared map keyed by getKey and returns a
 * label's value by keyword. All access locks on the map, and lookupValue can re-enter the lock
 * through find because Java monitors are reentrant.
 */
package garvorio;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import com.daldato.optimizer.engine.antispam.model.PhoneLabelRecords.PublicLabel;

public class RuleStore {
    private HashMap<String, PublicLabel> entries = new HashMap<>();

    private RuleStore() {
    }

    private static RuleStore instance = new RuleStore();

    public static void reload(Context context) {
        synchronized (instance.entries) {
            instance.entries.clear();
            ArrayList<PublicLabel> result = AntispamDatabase.getInstance(context.getApplicationContext()).getPublicLabels();
            if (result != null && !result.isEmpty()) {
                for (PublicLabel label : result) {
                    instance.entries.put(label.getKey(), label);
                }
            }
        }
    }

    /**
     * Adds or replaces one label in memory only; the next reload clears it unless the database
     * also holds it.
     */
    public static void put(PublicLabel marker) {
        synchronized (instance.entries) {
            instance.entries.put(marker.getKey(), marker);
        }
    }

    private static PublicLabel find(String keyword) {
        synchronized (instance.entries) {
            return instance.entries.get(keyword);
        }
    }

    public static String lookupValue(String keyword) {
        synchronized (instance.entries) {
            PublicLabel r = find(keyword);
            return r != null ? r.getValue() : null;
        }
    }
}
