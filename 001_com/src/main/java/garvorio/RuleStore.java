package garvorio;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import com.daldato.optimizer.engine.antispam.model.LabelInfo.Label;

/**
 * Cache of public labels by key. reload replaces everything, while put adds or overwrites one
 * entry without touching the database.
 */
public class RuleStore {
    private HashMap<String, Label> entries = new HashMap<>();

    private RuleStore() {
    }

    private static RuleStore instance = new RuleStore();

    public static void reload(Context context) {
        synchronized (instance.entries) {
            instance.entries.clear();
            ArrayList<Label> result = AntispamDatabase.getInstance(context.getApplicationContext()).getPublicLabels();
            if (result != null && !result.isEmpty()) {
                for (Label label : result) {
                    instance.entries.put(label.getKey(), label);
                }
            }
        }
    }

    public static void put(Label marker) {
        synchronized (instance.entries) {
            instance.entries.put(marker.getKey(), marker);
        }
    }

    private static Label find(String keyword) {
        synchronized (instance.entries) {
            return instance.entries.get(keyword);
        }
    }

    public static String lookupValue(String keyword) {
        synchronized (instance.entries) {
            // find takes the same lock again. Java monitors are reentrant, so the nested lock does
            // not block.
            Label r = find(keyword);
            return r != null ? r.getValue() : null;
        }
    }
}
