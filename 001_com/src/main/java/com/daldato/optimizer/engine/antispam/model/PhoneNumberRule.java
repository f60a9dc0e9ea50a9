/*
 * Represents a serializable black- or white-list entry for one number. Its type decides whether
 * the rule is in force, and its style decides what the rule blocks. isCallBlocked and isSmsBlocked
 * both require isActive first and then check the style. Rows come in through fromCursor using the
 * KeywordColumns index constants, with the number read from the word column.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.database.Cursor;

import java.io.Serializable;

import garvorio.AntispamDatabase;

/**
 * 黑白名单号码
 * <p>
 * 用户申明黑白名单的直接对象。
 * </p>
 */
public class PhoneNumberRule implements Serializable {
    /*
     * Pattern type
     */
    public static final int TYPE_A = 0x0;
    public static final int TYPE_B = 0x1;
    public static final int TYPE_C = 0x2;

    /*
     * Block pattern
     */
    public static final int STYLE_A = 0x0;
    public static final int STYLE_B = 0x1;// 不拦截电话
    public static final int STYLE_C = 0x2;// 不拦截短信
    public static final int STYLE_D = 0x3;
    public static final int STYLE_E = 0x4;
    private int id;
    private String number;
    private int type; // 号码类型
    private String remark; // 名称文字
    private int style; // 匹配样式

    private PhoneNumberRule() {
        super();
    }

    /**
     * Leaves id, type and style at 0, which are TYPE_A and STYLE_A, so the rule is active but
     * blocks neither calls nor SMS.
     */
    public PhoneNumberRule(String number, String name) {
        super();
        this.number = number;
        this.remark = name;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getRemark() {
        return remark;
    }

    public int getStyle() {
        return style;
    }

    /**
     * For example, TYPE_C with STYLE_C gives true here and false in isSmsBlocked; STYLE_D blocks
     * both, while STYLE_A and STYLE_E block neither.
     */
    public boolean isCallBlocked() {
        return this.isActive()
                && (this.style == PhoneNumberRule.STYLE_D || this.style == PhoneNumberRule.STYLE_C);
    }

    public boolean isSmsBlocked() {
        return this.isActive()
                && (this.style == PhoneNumberRule.STYLE_D || this.style == PhoneNumberRule.STYLE_B);
    }

    public boolean isActive() {
        // TYPE_B is the only listed type that makes a rule inactive, and any unlisted type value
        // is inactive too.
        if (this.type == PhoneNumberRule.TYPE_A || this.type == PhoneNumberRule.TYPE_C) {
            return true;
        }
        return false;
    }

    /**
     * A TYPE_C rule is therefore both active and strict.
     */
    public boolean isStrict() {
        return this.type == PhoneNumberRule.TYPE_C;
    }

    /**
     * Factory method that create PhoneNumberRule from a database cursor positioned to the rule
     * record.
     * 
     * @param cursor the database cursor to read from.
     * @return A PhoneNumberRule model constructed from cursor data.
     */
    public static PhoneNumberRule fromCursor(Cursor cursor) {
        PhoneNumberRule phoneNumberRule = new PhoneNumberRule();
        phoneNumberRule.id = cursor.getInt(AntispamDatabase.KeywordColumns.idIndex);
        phoneNumberRule.number = cursor.getString(AntispamDatabase.KeywordColumns.wordIndex);
        phoneNumberRule.type = cursor.getInt(AntispamDatabase.KeywordColumns.typeIndex);
        phoneNumberRule.remark = cursor.getString(AntispamDatabase.KeywordColumns.remarkIndex);
        phoneNumberRule.style = cursor.getInt(AntispamDatabase.KeywordColumns.styleIndex);
        return phoneNumberRule;
    }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("number: ").append(number).append(" type: ").append(type).append(" style: ")
                .append(style).append(" remark: ").append(remark);
        return buffer.toString();
    }
}
