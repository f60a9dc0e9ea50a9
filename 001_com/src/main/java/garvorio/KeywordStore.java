/*
 * Keeps an in-memory map of PhoneNumberRule entries loaded from AntispamDatabase and answers
 * lookups against it by phone number. reload fills a single shared map, keying strict rules by
 * their remark and the rest by the number trimmed through PhoneNumbers.trimToMobileNumber. The
 * query methods normalize the input the same way, or through SpamRuleStore's formatNumber, and
 * read one flag of the matching rule. All access locks on the map itself, so a lookup never sees a
 * half-reloaded map.
 */
package garvorio;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import com.daldato.optimizer.engine.antispam.PhoneNumbers;
import com.daldato.optimizer.engine.antispam.model.PhoneNumberRule;

public class KeywordStore {
    private HashMap<String, PhoneNumberRule> keywordMap = new HashMap<>();

    private KeywordStore() {
    }

    private static KeywordStore instance = new KeywordStore();

    private static String normalizeKey(String key) {
        return PhoneNumbers.trimToMobileNumber(key);
    }

    public static void reload(Context context) {
        // The database read happens inside the lock, so lookups block until the new contents are
        // in place instead of seeing the cleared map.
        synchronized (instance.keywordMap) {
            instance.keywordMap.clear();
            ArrayList<PhoneNumberRule> result = AntispamDatabase.getInstance(context).getKeywords(4);
            if (result != null && !result.isEmpty()) {
                for (PhoneNumberRule r : result) {
                    if (r.isStrict()) {
                        // Strict rules are keyed by their remark without normalizing, and a later
                        // rule with the same key replaces an earlier one.
                        instance.keywordMap.put(r.getRemark(), r);
                    } else {
                        instance.keywordMap.put(normalizeKey(r.getNumber()), r);
                    }
                }
                if(EngineConfig.DEBUG) {
                    Log.i("KeywordDataStore", "KeywordDataStore mData: " + instance.keywordMap);
                }
            }
        }
    }

    public static boolean containsKeyword(String key) {
        synchronized (instance.keywordMap) {
            // Both the normalized and the raw key are tried, because strict rules are stored under
            // their unnormalized remark.
            return instance.keywordMap.containsKey(normalizeKey(key)) || instance.keywordMap.containsKey(key);
        }
    }

    public static boolean isFlagged(String number) {
        String key = normalizeKey(number);
        boolean result = false;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(key)) {
                PhoneNumberRule r = instance.keywordMap.get(key);
                result = r.isActive();
            }
        }
        return result;
    }

    /**
     * Looks the number up without normalizing, so it can match strict rules stored under their
     * remark.
     */
    public static boolean isFlaggedExact(String number) {
        boolean result = false;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(number)) {
                PhoneNumberRule r = instance.keywordMap.get(number);
                result = r.isActive();
            }
        }
        return result;
    }

    public static boolean isTagged(String number) {
        String key = normalizeKey(number);
        boolean result = false;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(key)) {
                PhoneNumberRule r = instance.keywordMap.get(key);
                result = r.isCallBlocked();
            }
        }
        return result;
    }

    public static boolean isMarked(String number) {
        String key = normalizeKey(number);
        boolean result = false;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(key)) {
                PhoneNumberRule r = instance.keywordMap.get(key);
                result = r.isSmsBlocked();
            }
        }
        return result;
    }

    public static boolean isTaggedNormalized(String rawNumber) {
        // Uses SpamRuleStore's formatting instead of trimToMobileNumber, so the same raw number
        // can hit a different key than isTagged does.
        String key = SpamRuleStore.getInstance().formatNumber(rawNumber, false, false);
        boolean result = false;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(key)) {
                PhoneNumberRule r = instance.keywordMap.get(key);
                result = r.isCallBlocked();
            }
        }
        return result;
    }

    public static boolean isMarkedNormalized(String rawNumber) {
        String key = SpamRuleStore.getInstance().formatNumber(rawNumber, false, false);
        boolean result = false;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(key)) {
                PhoneNumberRule r = instance.keywordMap.get(key);
                result = r.isSmsBlocked();
            }
        }
        return result;
    }

    /**
     * Returns the matching rule's getNumber() value, or null when no rule matches the normalized
     * key.
     */
    public static String getRemark(String number) {
        String key = normalizeKey(number);
        String result = null;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(key)) {
                PhoneNumberRule r = instance.keywordMap.get(key);
                result = r.getNumber();
            }
        }
        return result;
    }

    /**
     * True only for a rule that exists and is inactive; an unknown number gives false, so this is
     * not the negation of isFlagged.
     */
    public static boolean isNotFlagged(String number) {
        String key = normalizeKey(number);
        boolean result = false;
        synchronized (instance.keywordMap) {
            if (instance.keywordMap.containsKey(key)) {
                PhoneNumberRule r = instance.keywordMap.get(key);
                result = !r.isActive();
            }
        }
        return result;
    }
}
