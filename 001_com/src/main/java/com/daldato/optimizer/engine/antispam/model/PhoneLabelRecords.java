package com.daldato.optimizer.engine.antispam.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The phone-label records: a number's label as users marked it (phone_label table, label
 * data lines, the label server's answers) and the public labels (a number's business name,
 * public_label table).
 */
public class PhoneLabelRecords {

    /** A number, its label (text), how many users gave it, the label's type index. */
    public static class PhoneLabel {
        private final String number;
        private final String label;
        private final int count;
        private final int labelType;
        private final boolean fromMapping;
        private String ruleLabel;
        private String name;
        private String tag;

        public PhoneLabel(String number, String label, int count, int labelType, boolean fromMapping) {
            this.number = number;
            this.label = label;
            this.count = count;
            this.labelType = labelType;
            this.fromMapping = fromMapping;
        }

        public PhoneLabel(String number, String label, int count, int labelType, String ruleLabel) {
            this(number, label, count, labelType, false);
            this.ruleLabel = ruleLabel;
        }

        /** A label data item "number:label[:count]"; null if it has no label. */
        public static PhoneLabel parse(String item) {
            if (item == null) {
                return null;
            }
            String[] parts = item.trim().split(":");
            if (parts.length < 2 || parts[0].length() == 0 || parts[1].length() == 0) {
                return null;
            }
            int count = 0;
            if (parts.length > 2) {
                try {
                    count = Integer.parseInt(parts[2]);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return new PhoneLabel(parts[0], parts[1], count, -1, false);
        }

        /** A row of phone_label: _id, number, label, count. */
        public static PhoneLabel fromCursor(Context context, Cursor c) {
            return new PhoneLabel(c.getString(1), c.getString(2), c.getInt(3), -1, false);
        }

        /** The label server's answer: {"p", "label", "count", "type", "name", "tag"}; null without a number. */
        public static PhoneLabel fromJson(JSONObject json) {
            if (json == null || TextUtils.isEmpty(json.optString("p"))) {
                return null;
            }
            PhoneLabel label = new PhoneLabel(json.optString("p"), json.optString("label"),
                    json.optInt("count"), json.optInt("type", -1), false);
            label.name = json.optString("name", null);
            label.tag = json.optString("tag", json.optString("p"));
            return label;
        }

        public String getNumber() {
            return number;
        }

        public String getLabel() {
            return label;
        }

        public int getCount() {
            return count;
        }

        public int getLabelType() {
            return labelType;
        }

        public boolean isFromMapping() {
            return fromMapping;
        }

        /** The business name the server gave the number, if any. */
        public String getName() {
            return name;
        }

        /** The key the business name is kept under (the number). */
        public String getTag() {
            return tag;
        }

        /** The number's public name: the public label, else the server's name. */
        public String getPublicLocation() {
            return !TextUtils.isEmpty(ruleLabel) ? ruleLabel : name;
        }

        public void setRuleLabel(String ruleLabel) {
            this.ruleLabel = ruleLabel;
        }
    }

    /** A public label: number → business name. */
    public static class PublicLabel {
        private final String number;
        private final String label;

        private PublicLabel(String number, String label) {
            this.number = number;
            this.label = label;
        }

        public static PublicLabel create(String tag, String name) {
            return new PublicLabel(tag, name);
        }

        /** A row of public_label: _id, number, label. */
        public static PublicLabel fromCursor(Cursor c) {
            return new PublicLabel(c.getString(1), c.getString(2));
        }

        public String getNumber() {
            return number;
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return number;
        }

        public String getValue() {
            return label;
        }
    }
}
