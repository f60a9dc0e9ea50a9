package com.renralia.appdownload.online.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One page of themes: the server's count and the themes of the page. */
public class ThemeList implements Parcelable {
	public static final Creator CREATOR = new ThemeListCreator();
	public int count;
	public Theme[] themes;

	@Override
	public int describeContents() {
		return 0;
	}

	/** Writes count, then the array, in the order ThemeListCreator reads them. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeParcelableArray(themes, flags);
	}
}
