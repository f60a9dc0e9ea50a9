package com.syvaria.common;

import android.content.Context;

/**
 * The helper for checking if the feature is available
 *
 */
public class Availability {
    /**
     * Checks if the feature is available now
     * @param context the context
     * @return always true
     */
    public static boolean isEnabled(Context context) {
        // No condition is checked and the context is unused.
        return true;
    }
}
