/*
 * Rebuilds FirewallSms objects for its CREATOR field by calling the package-private Parcel
 * constructor, which is why this class sits in the same package.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.os.Parcel;
import android.os.Parcelable;

final class FirewallSmsCreator implements Parcelable.Creator<FirewallSms> {
    @Override
    public FirewallSms createFromParcel(Parcel source) {
        return new FirewallSms(source);
    }

    @Override
    public FirewallSms[] newArray(int size) {
        return new FirewallSms[size];
    }
}
