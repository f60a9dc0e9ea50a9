/*
 * Rebuilds Theme objects from a Parcel. createFromParcel delegates to readTheme, which reads the
 * values back in the same order Theme.writeToParcel wrote them. newArray delegates to
 * newThemeArray, which supplies typed Theme arrays.
 */
package com.renralia.appdownload.online.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ThemeCreator implements Parcelable.Creator {
	
    @Override
    public Object createFromParcel(Parcel source) {
        return readTheme(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newThemeArray(size);
    }
    
    public Theme readTheme(Parcel source) {
        Theme thr = new Theme();
        // A fresh Theme is filled one value per read; every field that writeToParcel skips stays
        // at its default.
        thr.sortOrder = source.readInt();
        thr.themeId = source.readInt();
        thr.author = source.readString();
        thr.thumbnail = source.readString();
        thr.packageName = source.readString();
        thr.publishedTime=source.readLong();
        thr.file = source.readString(); 
        thr.name = source.readString();
        thr.previewImages = source.createStringArray();
        thr.intro = source.readString();
        thr.size=source.readLong();
        return thr;
    }
    
    public Theme[] newThemeArray(int size) {
        return new Theme[size];
    }
}
