/*
 * Models three kinds of logged or blocked communication as subclasses of one abstract record that
 * holds an id, number, date and name. Each subclass builds itself from one row of a cursor already
 * positioned on that row, through a static fromCursor. ContactRecord can also be built directly
 * with its public constructor. SystemCallLog reads fixed column positions 0 to 5, while the other
 * two take their positions from index constants in AntispamDatabase. Nothing here moves or closes
 * the cursor, so the caller owns both.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.database.Cursor;

import garvorio.AntispamDatabase;

/**
 * 通信记录
 * <p>
 * 包括软件自定义拦截记录{@link SmsRecord}、系统通话拦截记录{@link SystemCallLog}和陌生号码记录{@link ContactRecord}
 * </p>
 */
public abstract class CommunicationRecord {

    /**
     * These shared fields have no setters, so only the nested factories and the ContactRecord
     * constructor fill them; anything they skip keeps 0 or null.
     */
    protected long id;
    protected String number;
    protected long date;
    /**
     * For SmsRecord and ContactRecord this holds the value of the location column, not a person's
     * name; SystemCallLog leaves it null and keeps its contact in contactName instead.
     */
    protected String name;

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    /**
     * 系统通话记录
     */
    public static class SystemCallLog extends CommunicationRecord {

        // 记录名称，即号码所属的联系人
        private String contactName;

        // 通话时长
        private long duration;

        // 记录类型
        private int type;

        private SystemCallLog() {
            super();
        }

        @SuppressWarnings("boxing")
        public static SystemCallLog fromCursor(final Cursor cursor) {
            // The positions are fixed as 0 id, 1 contact name, 2 number, 3 date, 4 duration and 5
            // type, so the query's projection must list its columns in exactly this order or
            // fields silently take the wrong values.
            final SystemCallLog systemRecord = new SystemCallLog();
            // @see {@link CallLog}
            systemRecord.id = cursor.getLong(0);
            systemRecord.contactName = cursor.getString(1);
            systemRecord.number = cursor.getString(2);
            systemRecord.date = cursor.getLong(3);
            systemRecord.duration = cursor.getLong(4);
            systemRecord.type = cursor.getInt(5);
            return systemRecord;
        }

        public String getContactName() {
            return contactName;
        }

        /**
         * @return the duration
         */
        public long getDuration() {
            return duration;
        }

        /**
         * @return the type
         */
        public int getType() {
            return type;
        }

        @SuppressWarnings("boxing")
        @Override
        public String toString() {
            return "SystemCallLog [mName=" + this.contactName + ", mDuration=" + this.duration
                    + ", mType=" + this.type + ", mId=" + this.id + ", mNumber=" + this.number
                    + ", mDate=" + this.date + "]";
        }
    }

    /**
     * 短信记录
     * <p>
     * 软件自定义拦截，拦截邮箱中的历史记录。
     * </p>
     */
    public static class SmsRecord extends CommunicationRecord {

        // 短信类型，收进、发出
        public static final int TYPE_INCOMING = 0;
        /**
         * Only isIncoming reads these, and it treats any stored value other than 0 as not
         * incoming.
         */
        public static final int TYPE_OUTGOING = 1;

        // 短信内容
        private String content;

        // 短信类型
        private int type;

        private SmsRecord() {
            super();
        }

        public String getContent() {
            return content;
        }

        /**
         * fromCursor never reads content, so it stays null until this setter is called.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public boolean isIncoming() {
            return this.type == SmsRecord.TYPE_INCOMING;
        }

        @SuppressWarnings("boxing")
        public static SmsRecord fromCursor(final Cursor cursor) {
            final SmsRecord smsRecord = new SmsRecord();
            // @see {@link BlockLogColumns}
            smsRecord.id = cursor.getLong(AntispamDatabase.BlockLogColumns.idIndex);
            smsRecord.number = cursor.getString(AntispamDatabase.BlockLogColumns.numberIndex);
            smsRecord.date = cursor.getLong(AntispamDatabase.BlockLogColumns.dateIndex);
            smsRecord.type = cursor.getInt(AntispamDatabase.BlockLogColumns.typeIndex);
            smsRecord.name = cursor.getString(AntispamDatabase.BlockLogColumns.locationIndex);
            return smsRecord;
        }
    }

    /**
     * 陌生号码记录
     */
    public static class ContactRecord extends CommunicationRecord {

        // 陌生号码归属地
        private String label;

        private ContactRecord() {
            super();
        }

        /**
         * Builds a record that is not backed by a row, so id stays 0; the private constructor
         * above is used only by fromCursor.
         */
        public ContactRecord(String number, String name, String label, long date) {
            this.number = number;
            this.name = name;
            this.label = label;
            this.date = date;
        }

        public String getLabel() {
            return label;
        }

        @SuppressWarnings("boxing")
        public static ContactRecord fromCursor(Cursor cursor) {
            final ContactRecord contactRecord = new ContactRecord();
            // @see {@link StrangerCallLogColumns}
            contactRecord.id = cursor.getLong(AntispamDatabase.StrangerCallLogColumns.idIndex);
            contactRecord.number = cursor
                    .getString(AntispamDatabase.StrangerCallLogColumns.numberIndex);
            contactRecord.date = cursor.getLong(AntispamDatabase.StrangerCallLogColumns.dateIndex);
            contactRecord.name = cursor
                    .getString(AntispamDatabase.StrangerCallLogColumns.locationIndex);
            contactRecord.label = cursor
                    .getString(AntispamDatabase.StrangerCallLogColumns.pLocationIndex);
            return contactRecord;
        }
    }
}
