/*
 * Supplies SmsInMessage.CREATOR, rebuilding messages through the package-private Parcel
 * constructor and allocating typed arrays for Parcel.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SmsInMessageCreator implements Parcelable.Creator<SmsInMessage> {
    @Override
    public SmsInMessage createFromParcel(Parcel source) {
        return new SmsInMessage(source);
    }

    @Override
    public SmsInMessage[] newArray(int size) {
        return new SmsInMessage[size];
    }
}
