/*
 * Backs SpamSmsInfo.CREATOR, rebuilding each object through the package-private Parcel
 * constructor, which also restores the nested message.
 */
package com.daldato.optimizer.engine.antispam.model;

import android.os.Parcel;
import android.os.Parcelable;

final class SpamSmsInfoCreator implements Parcelable.Creator<SpamSmsInfo> {
    @Override
    public SpamSmsInfo createFromParcel(Parcel source) {
        return new SpamSmsInfo(source);
    }

    @Override
    public SpamSmsInfo[] newArray(int size) {
        return new SpamSmsInfo[size];
    }
}
