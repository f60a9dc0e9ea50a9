package com.daltedex.smartdialer.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package (0 when there is none).
 */
public class ResUtil {

    public static int getResouceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResouceId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getResouceId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResouceId(context, name, "drawable");
    }

    public static int getDimenId(Context context, String name) {
        return getResouceId(context, name, "dimen");
    }

    /** The id of a view, "id" type. */
    public static int getTypeId(Context context, String name) {
        return getResouceId(context, name, "id");
    }
}
