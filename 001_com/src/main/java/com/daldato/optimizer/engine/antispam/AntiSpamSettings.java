/*
 * Persists the anti-spam switches, firewall schedule and rule toggles in a private
 * SharedPreferences file named antispam_settings, and dials a carrier forwarding code when the
 * response mode changes. getInstance creates a single instance, and its constructor opens the
 * preferences into a static field that every getter and the static putPreference read, so
 * getInstance must run before any setter or getter. Setters write through putPreference and
 * getters supply their own defaults; applyDefaultBlockRules and applyAlternateBlockRules restore
 * those defaults for the two parallel rule sets. Schedule values are stored as text: days as
 * comma-joined Weekday codes and the interval as HH:mm-HH:mm.
 */
package com.daldato.optimizer.engine.antispam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.AntiSpamConstants.ForwardCondition;
import com.daldato.optimizer.engine.antispam.AntiSpamConstants.Weekday;
import com.daldato.optimizer.engine.antispam.model.TimeInterval;

import java.util.ArrayList;

import garvorio.AntiSpamUtil;
import garvorio.AntispamPrefs;
import garvorio.EngineConfig;
import garvorio.EngineLog;
import garvorio.PduParser;
import garvorio.PrefsCompat;

public class AntiSpamSettings {

    private static boolean DEBUG = EngineConfig.DEBUG;
	
    private static AntiSpamSettings instance;
    
    private Context context;
        
    /**
     * Shared with the static helpers and assigned only while it is still null.
     */
    private static SharedPreferences prefs = null;

    /**
     * Because of the prefs null check, only the first construction stores the context and opens
     * the file.
     */
    private AntiSpamSettings(Context context) {
        if (prefs == null) {
            this.context = context;
            prefs = context.getSharedPreferences("antispam_settings",
                    Context.MODE_PRIVATE);
        }

    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context argument and keep the first one.
     */
    public static synchronized AntiSpamSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamSettings(context);
        }

        return instance;
    }

    private static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Dispatches on the runtime type of the boxed value; any other type, such as a Float, writes
     * nothing, though the editor is still passed to PrefsCompat.applyEditor.
     */
    private static void putPreference(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }

        PrefsCompat.applyEditor(editor);
    }

    // 以下是基本设置。

    public void setAntiSpamEnabled(boolean isEnabled) {
        // The flag is stored before it is passed on to AntiSpamUtil.setReceiverEnabled together
        // with the stored context.
        putPreference("pref_anti_spam", isEnabled);
        AntiSpamUtil.setReceiverEnabled(context, isEnabled);
    }

    public boolean isAntiSpamEnabled() {
        return getPrefs().getBoolean("pref_anti_spam", false);
    }

    public void setResponse(ForwardCondition condition) {
        // The dial is attempted before the code is stored; dialForwardCode swallows launch
        // failures, so the new condition is saved even when no call could be started.
        dialForwardCode(condition);
        putPreference("pref_response", condition.getCode());
    }

    public ForwardCondition getResponse() {
        // A missing value reads as 0, which fromCode turns into BUSY.
        return ForwardCondition.fromCode(getPrefs().getInt("pref_response", 0));
    }

    // 时间防火墙，定时拦截。

    public void setFirewallTimeEnabled(boolean isEnabled) {
        putPreference("pref_firewall_time_enable", isEnabled);
    }

    public boolean isFirewallTimeEnabled() {
        return getPrefs().getBoolean("pref_firewall_time_enable", false);
    }

    /**
     * Example: [MONDAY, FRIDAY] is stored as "0,4"; an empty list is stored as "", which
     * getFirewallCycle reads back as no days.
     */
    public void setFirewallCycle(ArrayList<Weekday> days) {
        ArrayList<String> codes = new ArrayList<String>();

        for (Weekday day : days) {
            codes.add(day.getCode());
        }

        putPreference("pref_firewall_time_loop_cycle", TextUtils.join(",", codes));
    }

    public ArrayList<Weekday> getFirewallCycle() {
        // The null default separates a value that was never set from one that was set to empty.
        String code = getPrefs().getString("pref_firewall_time_loop_cycle", null);
        ArrayList<Weekday> daysList = new ArrayList<Weekday>();

        // When nothing was ever set, the cycle holds all seven weekdays, Monday to Sunday.
        if (code == null) {
            for (Weekday day : Weekday.values()) {
                daysList.add(day);
            }
        } else if (code.length() != 0) {
            String[] days = code.split(",");

            if (DEBUG) {
                EngineLog.debug("AntiSpamSettings", "repeatWeekDays: " + days);
            }

            // Each piece goes through Weekday.fromCode, so an unknown code becomes MONDAY.
            for (String day : days) {
                daysList.add(Weekday.fromCode(day));
            }
        }

        return daysList;
    }

    public void setFirewallInterval(TimeInterval time) {
        // Both hours must lie in 0..23 and, below, both minutes in 0..59; a violation throws
        // IllegalArgumentException before anything is written. A start later than the end is
        // accepted, as in the default 23:00-07:00.
        if (time.startHour < 0 || time.startHour > 23 || time.endHour < 0 || time.endHour > 23) {
            throw new IllegalArgumentException(
                    "startTimeHour or endTimeHour should not be < 0 or > 23,"
                            + "but this startTimeHour is " + time.startHour + ","
                            + " endTimeHour is " + time.endHour);
        }

        if (time.startMinute < 0 || time.startMinute > 59 || time.endMinute < 0
                || time.endMinute > 59) {
            throw new IllegalArgumentException(
                    "startTimeMinute or endTimeMinute should not be < 0 or > 59,"
                            + " but this startTimeMinute is " + time.startMinute + ","
                            + " endTimeMinute is " + time.endMinute);
        }

        putPreference("pref_firewall_time_interval", formatInterval(time));
    }

    /**
     * With nothing stored, the default "23:00-07:00" yields TimeInterval(23, 0, 7, 0).
     */
    public TimeInterval getFirewallInterval() {
        return parseInterval(getPrefs().getString("pref_firewall_time_interval", "23:00-07:00"));
    }

    /**
     * Defaults are true for the smart, blacklist and whitelist toggles and false for stranger and
     * contact, in both rule sets; the two apply methods below write exactly these values.
     */
    public void setSmartBlock(boolean isEnabled) {
        putPreference("pref_smart_block", isEnabled);
    }

    public boolean isSmartBlock() {
        return getPrefs().getBoolean("pref_smart_block", true);
    }

    public void setBlacklistBlock(boolean isEnabled) {
        putPreference("pref_blacklist_block", isEnabled);
    }

    public boolean isBlacklistBlock() {
        return getPrefs().getBoolean("pref_blacklist_block", true);
    }

    public void setWhitelistDischarge(boolean isEnabled) {
        putPreference("pref_whitelist_discharge", isEnabled);
    }

    public boolean isWhitelistDischarge() {
        return getPrefs().getBoolean("pref_whitelist_discharge", true);
    }

    public void setStrangerBlock(boolean isEnabled) {
        putPreference("pref_stranger_block", isEnabled);
    }

    public boolean isStrangerBlock() {
        return getPrefs().getBoolean("pref_stranger_block", false);
    }

    public void setContactBlock(boolean isEnabled) {
        putPreference("pref_contact_block", isEnabled);
    }

    public boolean isContactBlock() {
        return getPrefs().getBoolean("pref_contact_block", false);
    }

    /**
     * This second set of five toggles mirrors the first under keys ending in 2, with the same
     * defaults; the two sets are read and written independently.
     */
    public void setSmartBlock2(boolean isEnabled) {
        putPreference("pref_smart_block2", isEnabled);
    }

    public boolean isSmartBlock2() {
        return getPrefs().getBoolean("pref_smart_block2", true);
    }

    public void setBlacklistBlock2(boolean isEnabled) {
        putPreference("pref_blacklist_block2", isEnabled);
    }

    public boolean isBlacklistBlock2() {
        return getPrefs().getBoolean("pref_blacklist_block2", true);
    }

    public void setWhitelistDischarge2(boolean isEnabled) {
        putPreference("pref_whitelist_discharge2", isEnabled);
    }

    public boolean isWhitelistDischarge2() {
        return getPrefs().getBoolean("pref_whitelist_discharge2", true);
    }

    public void setStrangerBlock2(boolean isEnabled) {
        putPreference("pref_stranger_block2", isEnabled);
    }

    public boolean isStrangerBlock2() {
        return getPrefs().getBoolean("pref_stranger_block2", false);
    }

    public void setContactBlock2(boolean isEnabled) {
        putPreference("pref_contact_block2", isEnabled);
    }

    public boolean isContactBlock2() {
        return getPrefs().getBoolean("pref_contact_block2", false);
    }

    // 恢复默认的拦截规则。
    public void applyDefaultBlockRules() {
        // Five separate writes, each applied on its own through putPreference, rather than one
        // batched edit.
        setSmartBlock(true);
        setBlacklistBlock(true);
        setWhitelistDischarge(true);
        setStrangerBlock(false);
        setContactBlock(false);
    }

    /**
     * Same values as applyDefaultBlockRules, written only to the keys of the second rule set.
     */
    public void applyAlternateBlockRules() {
        setSmartBlock2(true);
        setBlacklistBlock2(true);
        setWhitelistDischarge2(true);
        setStrangerBlock2(false);
        setContactBlock2(false);
    }

    /**
     * True when AntispamPrefs holds a non-empty data label update URL; null and "" both count as
     * absent.
     */
    public boolean hasOwnNumber() {
        return !TextUtils.isEmpty(AntispamPrefs.getInstance(context).getDataLabelUpdateUrl());
    }

    /**
     * 拨打运营商提供的号码转接码。
     *
     * @param condition 拦截的系统设置。
     */
    private void dialForwardCode(ForwardCondition condition) {
        String forwardCode;

        // The code table is chosen by whether PduParser reports a CDMA phone type; every other
        // phone type uses the second table.
        if (PduParser.getPhoneType(context) == TelephonyManager.PHONE_TYPE_CDMA) { // CDMA 网络的号码转接码。
            switch (condition) {
            case BUSY: // 忙时。
                forwardCode = "*900";
                break;
            case POWER_OFF: // 关机。
                forwardCode = "*9013700000002";
                break;
            case OUT_OF_SERVICE: // 不在服务区。
                forwardCode = "*9013900000001";
                break;
            case NUMBER_NOT_EXIST: // 号码不存在。
                forwardCode = "*9013800000000";
                break;
            default:
            	forwardCode = "*900";
                break;
            }
        } else { // 其他网络的号码转接码。
            // In these codes '#' is written as its percent escape %23, so Uri.parse below does not
            // take it as the start of a URI fragment.
            switch (condition) {
            case BUSY: // 忙时。
            	forwardCode = "%23%2367%23";
                break;
            case POWER_OFF: // 关机。
            	forwardCode = "**67*13700000002%23";
                break;
            case OUT_OF_SERVICE: // 不在服务区。
            	forwardCode = "**67*13900000001%23";
                break;
            case NUMBER_NOT_EXIST: // 号码不存在。
            	forwardCode = "**67*13800000000%23";
                break;
            default:
            	forwardCode = "%23%2367%23";
                break;
            }
        }

        // ACTION_CALL places the call directly instead of opening the dialer;
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + forwardCode));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Any launch failure, such as a missing call permission, is caught and printed only in
		// debug builds, so the caller sees no error.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
            if (DEBUG)
			    e.printStackTrace();
		}
    }

    /**
     * Zero-pads each field to two digits: TimeInterval(23, 0, 7, 5) becomes "23:00-07:05".
     */
    private String formatInterval(TimeInterval time){
           String start = String.format("%02d:%02d", time.startHour, time.startMinute);
           String end = String.format("%02d:%02d", time.endHour, time.endMinute);
        return start + "-" + end;
    }

    /**
     * Inverse of formatInterval: splits on "-" and then ":" and parses each part, so "23:00-07:05"
     * gives hours 23 and 7 and minutes 0 and 5. Input in any other shape throws from the array
     * access or from Integer.valueOf.
     */
    private TimeInterval parseInterval(String time){
        String[] intervals = time.split("-");
        String[] start = intervals[0].split(":");
        int startHour = Integer.valueOf(start[0]);
        int startMinute = Integer.valueOf(start[1]);

        String[] end = intervals[1].split(":");
        int endHour = Integer.valueOf(end[0]);
        int endMinute = Integer.valueOf(end[1]);

        return new TimeInterval(startHour, startMinute, endHour, endMinute);
    }
}
