/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk): its list preference,
 * a plain host ListPreference.
 */
package com.daldato.lockscreen_sdk;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class DXListPreference extends ListPreference {
    public DXListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
