package garvorio;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.TextLookup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The known service numbers (yellow pages): number → name and tag, from the asset
 * antispam_numbers.txt (lines "number TAB name TAB tag"). A message from a known number is not
 * put to the keyword model; the call screens show the tag or name of a known caller.
 */
public class SpamRuleStore implements TextLookup {
    private static final SpamRuleStore instance = new SpamRuleStore();
    private static volatile boolean loaded;
    private final Map<String, String[]> entries = new HashMap<String, String[]>();

    public static SpamRuleStore getInstance() {
        return instance;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static TextLookup getTextLookup() {
        return instance;
    }

    public synchronized void load(Context context) throws IOException {
        if (loaded) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("antispam_numbers.txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                if (parts.length >= 2 && parts[0].trim().length() > 0) {
                    String key = formatNumber(parts[0].trim(), false, false);
                    entries.put(key, new String[]{line, parts[1].trim(), parts.length > 2 ? parts[2].trim() : ""});
                }
            }
        } finally {
            reader.close();
        }
        loaded = true;
    }

    private synchronized String[] find(String number) {
        return number == null ? null : entries.get(formatNumber(number, false, false));
    }

    /** The known number's name, null for an unknown number. */
    public String findRule(String number) {
        String[] entry = find(number);
        return entry == null ? null : entry[1];
    }

    public String getTag(String number) {
        String[] entry = find(number);
        return entry == null ? null : entry[2];
    }

    public String lookupTag(String number) {
        return getTag(number);
    }

    public String lookupName(String number) {
        return findRule(number);
    }

    /**
     * A number in the store's key form: without +86/0086 and dial prefix, digits only; with
     * keepPlus a leading '+' stays, with keepSeparators the number is only trimmed of the prefixes.
     */
    public String formatNumber(String number, boolean keepPlus, boolean keepSeparators) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String result = keepSeparators ? number.trim() : AntiSpamUtil.stripPrefix(number, null);
        if (!keepPlus && result != null && result.startsWith("+")) {
            result = result.substring(1);
        }
        return result;
    }

    @Override
    public String normalizeText(String text, boolean returnRaw, boolean returnDisplay) {
        return formatNumber(text, returnRaw, returnDisplay);
    }

    @Override
    public synchronized List<String[]> getSplitEntries(String text) {
        String[] entry = find(text);
        if (entry == null) {
            return Collections.emptyList();
        }
        List<String[]> list = new ArrayList<String[]>();
        list.add(new String[]{entry[1], entry[2]});
        return list;
    }

    @Override
    public synchronized Set<String> getKeys() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    @Override
    public String getValue(String key) {
        return findRule(key);
    }

    @Override
    public String getRawValue(String key) {
        String[] entry = find(key);
        return entry == null ? null : entry[0];
    }

    @Override
    public String getDisplayName(String key) {
        String tag = getTag(key);
        return TextUtils.isEmpty(tag) ? findRule(key) : tag;
    }
}
