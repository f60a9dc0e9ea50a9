/*
 * Represents an SMS from the system inbox that can be read from a cursor row or passed as a
 * Parcelable. fromCursor reads positions 0 to 4 as id, body, address, date and read. The Parcel
 * path writes and reads those same five fields in that same order. publicLocation is filled by
 * neither path and has to be set through its setter, though toString still prints it.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统短信
 * <p>
 * 系统短信指系统短信收件箱中的每一条短信。
 * </p>
 */
public class SmsInMessage implements Parcelable {

    // 短信id
    public long id;

    // 短信内容
    public String body;

    // 源号码
    public String address;

    // 发送日期
    public long date;

    // 是否已读
    public boolean read;

    // 归属地
    private String publicLocation;

    public static final Parcelable.Creator<SmsInMessage> CREATOR = new SmsInMessageCreator();

    /**
     * Sets only address and body, so id and date stay 0 and read stays false.
     */
    public SmsInMessage(String address, String body) {
        this.address = address;
        this.body = body;
    }

    public String getPublicLocation() {
        return publicLocation;
    }

    public void setPublicLocation(String publicLocation) {
        this.publicLocation = publicLocation;
    }

    /**
     * Factory method that create SmsMessage from a database cursor positioned
     * to the SMS record.
     * 
     * @param cursor the database cursor to read from.
     * @return A SmsMessage model constructed from cursor data.
     */
    public static SmsInMessage fromCursor(Cursor cursor) {
        SmsInMessage smsInMsg = new SmsInMessage();
        smsInMsg.id = cursor.getLong(0);
        smsInMsg.body = cursor.getString(1);
        smsInMsg.address = cursor.getString(2);
        smsInMsg.date = cursor.getLong(3);
        smsInMsg.read = (cursor.getInt(4) == 1);
        return smsInMsg;
    }

    public SmsInMessage() {
    }

    SmsInMessage(Parcel in) {
        id = in.readLong();
        body = in.readString();
        address = in.readString();
        date = in.readLong();
        // As in fromCursor, only 1 reads back as true.
        read = (in.readInt() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Changing this order requires the same change in the Parcel constructor, or every later
        // field is read into the wrong slot.
        out.writeLong(id);
        out.writeString(body);
        out.writeString(address);
        out.writeLong(date);
        out.writeInt(read ? 1 : 0);
    }

    @Override
    public String toString() {
        return "SmsMessage [id=" + id + ", body=" + body + ", address=" + address + ", date="
                + date + ", read=" + read + ", publicLocation=" + publicLocation + "]";
    }
}
