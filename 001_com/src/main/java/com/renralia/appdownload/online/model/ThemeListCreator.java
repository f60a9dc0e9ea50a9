/*
 * Rebuilds a ThemeList from a Parcel: first an int count, then an array of parcelables read with
 * Theme's class loader so the Theme creator can be found.
 */
package com.renralia.appdownload.online.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ThemeListCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readThemeList(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newThemeListArray(size);
    }
    
    public ThemeList readThemeList(Parcel source) {
        ThemeList app = new ThemeList();
        app.count = source.readInt();
        Parcelable[] test = source.readParcelableArray(Theme.class.getClassLoader());
        // A Parcelable[] cannot be cast to Theme[], so the elements are copied into a new Theme
        // array. If any element is not a Theme, arraycopy throws ArrayStoreException.
        if (test != null) {
        	app.themes = new Theme[test.length];
            System.arraycopy(test, 0, app.themes, 0, test.length);            
        }
        return app;
    }
    
    public ThemeList[] newThemeListArray(int size) {
        return new ThemeList[size];
    }
}
