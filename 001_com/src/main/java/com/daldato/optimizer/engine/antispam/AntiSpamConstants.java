/*
 * Holds the broadcast action names, intent extra keys and numeric codes shared across the
 * anti-spam engine, plus two enums that map between in-memory values and their stored codes.
 * AntiSpamSettings persists Weekday codes as a comma-joined string and ForwardCondition codes as
 * an int, and reads both back through fromCode.
 */
package com.daldato.optimizer.engine.antispam;

/**
 * <p>
 * 骚扰拦截常量类
 * </p>
 */
public final class AntiSpamConstants {

    public static final String ACTION_SPAM_STRANGER_EVENT = "com.daldato.optimizer.engine.action.SPAM_STRANGER_EVENT";
    /** 号码数据库有新版本时发出的广播通知 */
    public static final String ACTION_PHONELABEL_HAS_NEW_VERSION = "com.daldato.optimizer.engine.action.ANTISPAM_PHONELABEL_HASNEWVERSION";
    /** 成就刷新事件 */
    public static final String ACTION_ACHIEVE_REFRESH = "com.daldato.optimizer.engine.action.ANTISPAM_ACHIEVE_REFRESH";
    public static final String EXTRA_IS_UPGRADE = "extra.antispam.isupgrade";
    /**
     * Across the four nested groups the values run from 1 to 15 with no repeats, so a code from
     * one group never equals a code from another.
     */
    public static final class BlockTypeExtras {

        public static final String EXTRA_BLOCK_TYPE = "extra.antispam.block_type";

        public static final int BLOCK_TYPE_9 = 9;
        public static final int BLOCK_TYPE_10 = 10;
        public static final int BLOCK_TYPE_11 = 11;
    }

    public static final class RequestCodes {

        public static final int CODE_12 = 12;
        public static final int CODE_13 = 13;
        public static final int CODE_14 = 14;
        public static final int CODE_15 = 15;
    }

    public static final class NotifyCodes {

        public static final int CODE_5 = 5;

        public static final int CODE_6 = 6;

        public static final int CODE_7 = 7;

        public static final int CODE_8 = 8;
    }

    public static final class MessageKinds {

        public static final int KIND_1 = 1;
        public static final int KIND_2 = 2;
        public static final int KIND_3 = 3;

        public static final int KIND_4 = 4;
    }

    /**
     * Each day's code is its zero-based position, from "0" for Monday to "6" for Sunday;
     * getFirewallCycle splits these strings and feeds them back into fromCode.
     */
    public static enum Weekday {
        /** 星期一。 */
        MONDAY("0"),
        /** 星期二。 */
        TUESDAY("1"),
        /** 星期三。 */
        WEDNESDAY("2"),
        /** 星期四。 */
        THURSDAY("3"),
        /** 星期五。 */
        FRIDAY("4"),
        /** 星期六。 */
        SATURDAY("5"),
        /** 星期日。 */
        SUNDAY("6");

        private String code;

        private Weekday(String code) {
            this.code = code;
        }

        public String getCode() {
            return this.code;
        }

        /**
         * Linear match on the string code; any unmatched code, such as "7" or "", yields MONDAY
         * rather than null. The argument must be non-null because equals is called on it.
         */
        public static Weekday fromCode(String code) {
            for (Weekday day : values()) {
                if (code.equals(day.getCode())) {
                    return day;
                }
            }

            return MONDAY;
        }
    }

    /**
     * AntiSpamSettings stores the int codes 0 to 3 under pref_response; that setting defaults to
     * 0, which maps to BUSY.
     */
    public static enum ForwardCondition {
        /** 拦截的系统设置——忙时。 */
        BUSY(0),
        /** 拦截的系统设置——关机。 */
        POWER_OFF(1),
        /** 拦截的系统设置——不在服务区。 */
        OUT_OF_SERVICE(2),
        /** 拦截的系统设置——号码不存在。 */
        NUMBER_NOT_EXIST(3);

        private int code;

        private ForwardCondition(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Unmatched values, for example 4 or -1, fall back to BUSY, so getResponse never returns
         * null.
         */
        public static ForwardCondition fromCode(int code) {
            for (ForwardCondition condition : values()) {
                if (code == condition.getCode()) {
                    return condition;
                }
            }

            return BUSY;
        }
    }
}
