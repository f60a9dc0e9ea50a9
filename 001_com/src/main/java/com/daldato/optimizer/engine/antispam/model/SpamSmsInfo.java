/*
 * Pairs a spam classification and a reason code with the SmsInMessage they describe. All three are
 * parcelled, with the message nested as its own Parcelable.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 垃圾短信信息封装对象
 */
public class SpamSmsInfo implements Parcelable {
    public static final int TYPE_KEYWORD = 1;
    public static final int TYPE_BLACKLIST = 2;
    public static final int TYPE_HEURISTIC = 3;
    /**
     * These are char literals, so each value is the digit's character code; for example, REASON_A
     * is 52, not 4.
     */
    public static final int REASON_A = '4';
    public static final int REASON_B = '5';
    public static final int REASON_C = '6';
    public static final int REASON_D = '7';
    public static final int REASON_E = '8';
    public static final int REASON_F = '9';

    public int spamType;
    public int reason;
    public SmsInMessage spamSms;

    public static final Parcelable.Creator<SpamSmsInfo> CREATOR = new SpamSmsInfoCreator();

    /**
     * Leaves spamSms null; a null message is written and read back as null.
     */
    public SpamSmsInfo(int spamType, int reason) {
        this.spamType = spamType;
        this.reason = reason;
    }

    public SpamSmsInfo(int spamType, int reason, SmsInMessage spamSms) {
        this.spamType = spamType;
        this.reason = reason;
        this.spamSms = spamSms;
    }

    SpamSmsInfo(Parcel in) {
        spamType = in.readInt();
        reason = in.readInt();
        // Uses SmsInMessage's class loader so the nested object, which writeParcelable stores
        // under its class name, can be rebuilt.
        spamSms = in.readParcelable(SmsInMessage.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(spamType);
        out.writeInt(reason);
        out.writeParcelable(spamSms, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    @Override
    public String toString() {
        return "SpamSmsInfo [spamType=" + spamType + ", reason=" + reason + ", spamSms=" + spamSms
                + "]";
    }
}
