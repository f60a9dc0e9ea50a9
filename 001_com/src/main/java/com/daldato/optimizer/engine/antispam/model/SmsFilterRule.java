/*
 * Holds one filter rule as mutable data: a keyword plus one of three other groups, chosen by the
 * constructor used. The sender-based constructor adds a sender, an enabled flag and a mode; the
 * others add either an exact-match flag or message content. Fields a constructor does not set keep
 * Java defaults, and every field has a setter, so callers can fill in the rest later. No matching
 * happens in this class.
 */
package com.daldato.optimizer.engine.antispam.model;

/**
 * 过滤规则
 */
public class SmsFilterRule {

    // 关键字
    private String keyword;

    // 短信正文内容
    private String content;

    // 联系人电话号码
    private String sender;

    // 规则是否可用
    private boolean enabled;

    // 是否精确短信匹配
    private boolean exact;

    // 号码表示的匹配文法
    private int mode;

    /**
     * @param keyword 关键字
     * @param sender 联系人号码
     * @param enabled 规则是否可用
     * @param mode 号码表示的匹配文法
     */
    public SmsFilterRule(String keyword, String sender, boolean enabled, int mode) {
        // This constructor leaves exact false and content null.
        this.keyword = keyword;
        this.sender = sender;
        this.enabled = enabled;
        this.mode = mode;
    }

    /**
     * @param keyword 关键字
     * @param exact 是否精确短信匹配
     */
    public SmsFilterRule(String keyword, boolean exact) {
        // Here and in the keyword-and-content constructor, enabled stays false and mode stays 0,
        // which is none of the MODE constants and not MODE_NONE.
        this.keyword = keyword;
        this.exact = exact;
    }

    /**
     * @param keyword 关键字
     * @param content 短信正文
     */
    public SmsFilterRule(String keyword, String content) {
        this.keyword = keyword;
        this.content = content;
    }

    // ****************定义的号码表示匹配文法*****************//

    public static final int MODE_NONE = -1;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    public static final int MODE_THREE = 3;

    public static final int MODE_FOUR = 4;

    public static final int MODE_FIVE = 5;

    // **********************************//
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isExact() {
        return exact;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }
}
