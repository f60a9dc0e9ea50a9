/*
 * Keeps antispam settings, counters and pending number lists in one private SharedPreferences file
 * named antispam_settings. getInstance must run before any other member, because it opens that
 * file into the static field that every accessor reads through prefs(). Every write goes through
 * putValue, which picks the typed put by the value's class. Number lists are stored as tab-joined
 * strings. Add methods append with joinTab or addOrIncrementEntry, list getters split with
 * splitToList, and clear methods rewrite the list through withoutReported, so only entries that
 * were already reported drop out.
 */
package garvorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Antispam module configurations and switches.
 *
 */
public class AntispamPrefs {

    private static boolean verbose = EngineConfig.DEBUG;

    private static AntispamPrefs instance;

    /**
     * Static and shared by every caller, so the file is opened once per process, not once per
     * instance.
     */
    private static SharedPreferences prefs = null;

    private AntispamPrefs(Context context) {
        // Only the first construction opens the file, using the context passed to that first
        // getInstance call.
        if (prefs == null) {
            prefs = context.getSharedPreferences("antispam_settings", Context.MODE_PRIVATE);
        }
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance. Contexts passed
     * on later calls are ignored.
     */
    public static synchronized AntispamPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AntispamPrefs(context);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return prefs;
    }

    /**
     * A null value, or one of any other type, matches no branch, so the editor is applied with no
     * change.
     */
    private static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);

        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);

        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // Every write, including each counter increment, is committed on its own through
        // PrefsCompat.applyEditor.
        PrefsCompat.applyEditor(editor);
    }

    public boolean isStrangerCalllogInit() {
        return prefs().getBoolean("pref_stranger_calllog_init", false);
    }

    public void setStrangerCalllogInit(boolean init) {
        putValue("pref_stranger_calllog_init", init);
    }

    public void setDataLabelUpdateSize(int size) {
        putValue("pref_data_label_update_size", size);
    }

    public int getDataLabelUpdateSize() {
        return prefs().getInt("pref_data_label_update_size", 0);
    }

    public boolean isFirewallBlockRingoncNumber() {
        return prefs().getBoolean("pref_firewall_block_ringocne_number", false);
    }

    public int getFirewallUnreadLogsCount() {
        return prefs().getInt("pref_firewall_unread_logs_count", 0);
    }

    public void setFirewallUnreadLogsCount(int value) {
        putValue("pref_firewall_unread_logs_count", value);
    }

    public void resetFirewallUnreadLogsCount() {
        setFirewallUnreadLogsCount(0);
    }

    public int getBlockCallCount() {
        return prefs().getInt("pref_block_call_count", 0);
    }

    /**
     * Reads the stored count and writes it back one higher, for example 4 becomes 5. It starts
     * from 0 when nothing is stored.
     */
    public void incrementBlockCallCount() {
        putValue("pref_block_call_count", getBlockCallCount() + 1);
    }

    public void resetBlockCallCount(int reported) {
        // Subtracts only the number already reported rather than zeroing. With a stored 5 and a
        // reported 3, 2 is left, so blocks counted after that batch are kept.
        putValue("pref_block_call_count", getBlockCallCount() - reported);
    }

    public int getStrangerCallLogsCount() {
        return prefs().getInt("pref_stranger_call_logs_count", 0);
    }

    public void setStrangerCallLogsCount(int num) {
        putValue("pref_stranger_call_logs_count", num);
    }

    public void incrementStrangerCallLogsCount() {
        putValue("pref_stranger_call_logs_count", getStrangerCallLogsCount() + 1);
    }

    public void resetStrangerCallLogsCount() {
        setStrangerCallLogsCount(0);
    }

    public boolean isReportPhoneLabelInit() {
        return prefs().getBoolean("pref_report_phone_label_init", false);
    }

    public void setReportPhoneLabelInit(boolean init) {
        putValue("pref_report_phone_label_init", init);
    }

    public boolean isReportPhoneLabelMerge() {
        return prefs().getBoolean("pref_report_phone_label_merge", false);
    }

    public void setReportPhoneLabelMerge(boolean merge) {
        putValue("pref_report_phone_label_merge", merge);
    }

    public String getReportPhoneLabelMapping() {
        return prefs().getString("pref_report_phone_label_mapping", "");
    }

    public void setReportPhoneLabelMapping(String mapping) {
        putValue("pref_report_phone_label_mapping", mapping);
    }

    /**
     * 获取上报骚扰电话自定义标注
     */
    public String getReportCustomHarassLabel() {
        return prefs().getString("pref_report_custom_harass_label", "");
    }

    public void setReportCustomHarassLabel(String label) {
        putValue("pref_report_custom_harass_label", label);
    }

    /**
     * 获取上报有用电话自定义标注
     */
    public String getReportCustomUsefulLabel() {
        return prefs().getString("pref_report_custom_usefull_laebl", "");
    }

    public void setReportCustomUsefulLabel(String label) {
        putValue("pref_report_custom_usefull_laebl", label);
    }

    /**
     * 设置上报未分类电话自定义标注
     */
    public void setReportCustomUnclassifiedLabel(String label) {
        putValue("pref_report_custom_unclassified_laebl", label);
    }

    public String getReportCustomUnclassifiedLabel() {
        return prefs().getString("pref_report_custom_unclassified_laebl", "");
    }

    // Tab-separated list of ring-once numbers
    private static String getRingonceArray() {
        return prefs().getString("pref_report_ringonce_array", "");
    }


    public void addReportRingonce(String str) {
        // joinTab adds no trailing tab. An empty list plus "123" gives "123", and "123" plus "456"
        // gives "123\t456".
        putValue("pref_report_ringonce_array", joinTab(getRingonceArray(), str));
    }

    public int getReportPhoneLabelVersion() {
        return prefs().getInt("pref_report_phone_label_version", 0);
    }

    //手动更新
    public void setDataLabelManualUpdate(boolean manualUpdate) {
        putValue("pref_data_label_manual_update", manualUpdate);
    }

    public void setReportPhoneLabelVersion(int version) {
        putValue("pref_report_phone_label_version", version);
    }

    //用于更新号码库的url
    public void setDataLabelUpdateUrl(String url) {
        putValue("pref_data_label_update_url", url);
    }

    public String getDataLabelUpdateUrl() {
        return prefs().getString("pref_data_label_update_url", "");
    }

    /**
     * Returns null, not an empty list, when nothing is stored, so callers must check for null.
     */
    public ArrayList<String> getReportRingonceList() {
        String strArray = getRingonceArray();
        ArrayList<String> result = null;
        if (!TextUtils.isEmpty(strArray)) {
            String[] array = TextUtils.split(strArray, "\t");
            int N = array.length;
            result = new ArrayList<String>();
            for (int i = 0; i < N; i++) {
                result.add(array[i]);
            }
        }
        return result;
    }

    /**
     * 从缓存的Ringonce电话列表中去掉已上报的号码
     */
    public void clearReportRingonce(ArrayList<String> reported) {
        // The end argument is "" so the rewritten value keeps the same no-trailing-tab form that
        // joinTab produces.
        putValue("pref_report_ringonce_array", withoutReported(getRingonceArray(), reported, ""));
    }


    /**
     * Each entry keeps its "|count" suffix, for example "555|2", because the stored form is the
     * one built by addOrIncrementEntry.
     */
    public ArrayList<String> getShowLabelReportNumberList() {
        String str = getShowLabelReportNumber();
        return splitToList(str);
    }

    public void addShowLabelReportNumber(String num) {
        putValue("pref_show_label_report_number", addOrIncrementEntry(getShowLabelReportNumber(), num));
    }

    private static String getShowLabelReportNumber() {
        return prefs().getString("pref_show_label_report_number", "");
    }

    public void clearShowLabelReportNumber(ArrayList<String> reported) {
        // The end argument is "\t" here to keep the trailing tab that addOrIncrementEntry puts
        // after every entry.
        putValue("pref_show_label_report_number", withoutReported(getShowLabelReportNumber(), reported, "\t"));
    }

    public void addStrangerCallNumber(String str) {
        putValue("pref_stranger_call_number", joinTab(getStrangerCallNumber(), str));
    }

    private static String getStrangerCallNumber() {
        return prefs().getString("pref_stranger_call_number", "");
    }

    public void clearStrangerCallNumber(ArrayList<String> reported) {
        putValue("pref_stranger_call_number", withoutReported(getStrangerCallNumber(), reported, ""));
    }

    public ArrayList<String> getStrangerCallNumberList() {
        String str = getStrangerCallNumber();
        return splitToList(str);
    }

    public void addPopMarkdialogNumber(String str) {
        putValue("pref_pop_markdialog_number", joinTab(getPopMarkdialogNumber(), str));
    }

    public void clearPopMarkdialogNumber(ArrayList<String> reported) {
        putValue("pref_pop_markdialog_number", withoutReported(getPopMarkdialogNumber(), reported, ""));
    }

    private String getPopMarkdialogNumber() {
        return prefs().getString("pref_pop_markdialog_number", "");
    }

    public ArrayList<String> getPopMarkdialogNumberList() {
        String str = getPopMarkdialogNumber();
        return splitToList(str);
    }

    public void addAlreadyShowReportDialogNumber(String incomingNumber) {
        putValue("pref_already_show_report_dialog_numbers", joinTab(getAlreadyShowReportDialogNumbers(), incomingNumber));
    }

    private String getAlreadyShowReportDialogNumbers() {
        return prefs().getString("pref_already_show_report_dialog_numbers", "");
    }

    /**
     * Matches whole tab-separated tokens only, so "123" is not found inside "1234". A null or
     * empty number, or an empty list, gives false.
     */
    public boolean containsAlreadyShowReportDialogNumber(String incomingNumber) {
        boolean ret = false;
        if (!TextUtils.isEmpty(incomingNumber)) {
            String str = getAlreadyShowReportDialogNumbers();
            if (!TextUtils.isEmpty(str)) {
                StringTokenizer st = new StringTokenizer(str, "\t");
                while (st.hasMoreElements()) {
                    if ((st.nextElement()).equals(incomingNumber)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 开启关键字自动化更新策略 默认开启
     *
     * @param enabled
     */
    public void setEnableAutoupdateKeywords(boolean enabled) {
        putValue("pref_enable_autoupdate_keywords", enabled);
    }

    public boolean isEnableAutoupdateKeywords() {
        // Defaults to true when never set, unlike the other switches, which default to false.
        return prefs().getBoolean("pref_enable_autoupdate_keywords", true);
    }

    public void setEnableAutoupdatePhonelabel(boolean enabled) {
        putValue("pref_enable_autoupdate_phonelabel", enabled);
    }

    public void setEnableQuerycloudphonelabel(boolean enabled) {
        putValue("pref_enable_querycloudphonelabel", enabled);
    }

    /**
     * 电话标注自动化更新策略是否开启 默认开启
     */
    public boolean isEnableAutoupdatePhonelabel() {
        return prefs().getBoolean("pref_enable_autoupdate_phonelabel", true);
    }


    public void setAppVersionCode(int versionCode) {
        putValue("pref_app_version_code", versionCode);
    }

    public int getAppVersionCode() {
        return prefs().getInt("pref_app_version_code", 0);
    }

    /**
     * Never adds a leading separator. When a is null or empty, the result is just b.
     */
    private static String joinTab(String a, String b) {
        StringBuilder sb = new StringBuilder();

        if (TextUtils.isEmpty(a))
            sb.append(b);
        else
            sb.append(a).append("\t").append(b);

        return sb.toString();
    }

    /**
     * The tab-joined list less one entry per reported one, followed by end when entries are left:
     * entries added while the report was being sent stay for the next one.
     */
    private String withoutReported(String text, ArrayList<String> reported, String end) {
        // A null from splitToList means nothing was stored, so the result is "" whatever was
        // reported.
        ArrayList<String> left = splitToList(text);
        if (left == null) {
            return "";
        }
        if (reported != null) {
            for (String entry : reported) {
                // ArrayList.remove drops only the first equal entry. Text "a\tb\ta" with reported
                // ["a"] leaves [b, a], which is written back as "b\ta" plus end.
                left.remove(entry);
            }
        }
        // No end is added when the list becomes empty, so a fully cleared list is stored as ""
        // either way.
        return left.isEmpty() ? "" : TextUtils.join("\t", left) + end;
    }

    //将已\t为分隔符的数据转换为相应的list类型
    private ArrayList<String> splitToList(String text) {
        // Null is returned for empty text. String.split drops trailing empty pieces, so
        // "555|1\t777|2\t" yields two entries, not three.
        ArrayList<String> result = null;
        if (!TextUtils.isEmpty(text)) {
            String[] phoneNumArray = text.split("\t");
            int N = phoneNumArray.length;
            result = new ArrayList<String>();
            for (int i = 0; i < N; i++) {
                result.add(phoneNumArray[i]);
            }
        }
        return result;
    }

    /**
     * @param str Format of numbers: phone_num|fre\t phone_num|fre\t
     * @param num Number for increment!
     * @return String Fotmat of numbers: phone_num|fre\t phone_num|fre\t
     */
    private String addOrIncrementEntry(String str, String num) {

        StringBuilder sb = new StringBuilder();
        // An empty list becomes a single entry: "555" gives "555|1\t".
        if (TextUtils.isEmpty(str)) {
            sb.append(num).append("|").append(1).append("\t");
        } else {
            // contains is a substring test, so it serves only as a quick filter. The loop below
            // decides by exact match on the part before "|".
            if (str.contains(num)) {
                String[] entries = str.split("\t");
                boolean existed = false;
                StringBuilder updated = new StringBuilder();
                for (String entry : entries) {
                    String[] parts = entry.split("\\|");
                    // The number on the left of "|" is compared exactly. With "555|1\t777|2\t" and
                    // num "777", the result is "555|1\t777|3\t".
                    if (parts[0].equals(num)) {
                        existed = true;
                        int frequency = Integer.parseInt(parts[1]);
                        updated.append(num + "|" + (frequency + 1));
                    } else {
                        updated.append(entry);
                    }
                    updated.append("\t");
                }
                // Reached when num appeared only inside another entry. With "5551|1\t" and num
                // "555", nothing matches exactly, so "555|1\t" is appended.
                if (!existed) {
                    updated.append(addOrIncrementEntry("", num));
                }
                return updated.toString();

            } else {
                // The stored string already ends with a tab, so appending the new "num|1\t" entry
                // keeps every entry tab-terminated.
                sb.append(str).append(addOrIncrementEntry("", num));
            }
        }
        return sb.toString();
    }

}
