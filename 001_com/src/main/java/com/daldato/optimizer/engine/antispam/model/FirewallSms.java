/*
 * Represents a blocked SMS that can be read from a cursor row or passed between components as a
 * Parcelable. fromCursor and the Parcel constructor both read eleven values in the order smsId,
 * number, name, time, blocked, type, reason, date, read, notified, content. writeToParcel writes
 * them in that same order, so changing one of the three without the others shifts every later
 * field.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 拦截短信
 */
public class FirewallSms implements Parcelable {
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_SPAM = 1;

    public int smsId;
    public String number;
    public String name;
    public long time;
    public String content;

    public boolean blocked;
    public int type;
    public String reason;

    public long date;
    public boolean read;
    public boolean notified;

    /**
     * Neither fromCursor nor the Parcel path carries this field, so a copy made either way starts
     * with a null tag.
     */
    private String tag;

    public static final int STATE_OFF = 0;

    public static final int STATE_ON = 1;

    public static final Parcelable.Creator<FirewallSms> CREATOR = new FirewallSmsCreator();

    public FirewallSms() {
    }

    FirewallSms(Parcel in) {
        smsId = in.readInt();
        number = in.readString();
        name = in.readString();
        time = in.readLong();
        // Booleans travel as ints, and only 1 reads back as true; any other value gives false.
        blocked = (in.readInt() == 1);
        type = in.readInt();
        reason = in.readString();
        date = in.readLong();
        read = (in.readInt() == 1);
        notified = (in.readInt() == 1);
        content = in.readString();
    }

    /**
     * Factory method that create FirewallSms from a database cursor positioned
     * to the SMS record.
     * 
     * @param cursor the database cursor to read from.
     * @return A FirewallSms model constructed from cursor data.
     */
    public static FirewallSms fromCursor(Cursor cursor) {
        FirewallSms sms = new FirewallSms();
        sms.smsId = cursor.getInt(0);
        sms.number = cursor.getString(1);
        sms.name = cursor.getString(2);
        sms.time = cursor.getLong(3);
        sms.blocked = (cursor.getInt(4) == 1);
        sms.type = cursor.getInt(5);
        sms.reason = cursor.getString(6);
        sms.date = cursor.getLong(7);
        sms.read = (cursor.getInt(8) == 1);
        sms.notified = (cursor.getInt(9) == 1);
        sms.content = cursor.getString(10);
        return sms;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(smsId);
        out.writeString(number);
        out.writeString(name);
        out.writeLong(time);
        out.writeInt(blocked ? 1 : 0);
        out.writeInt(type);
        // A null or empty reason is written as an empty string, so after a round trip a null
        // reason comes back as empty rather than null.
        out.writeString(TextUtils.isEmpty(reason) ? "" : reason);
        out.writeLong(date);
        out.writeInt(read ? 1 : 0);
        out.writeInt(notified ? 1 : 0);
        out.writeString(content);
    }
}
