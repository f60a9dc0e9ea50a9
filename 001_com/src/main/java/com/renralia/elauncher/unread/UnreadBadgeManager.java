package com.renralia.elauncher.unread;

import android.content.ComponentName;

import com.renralia.elauncher.model.LabelInfo;

import java.util.ArrayList;

/**
 * Looks up the unread count stored for an activity.
 */
public class UnreadBadgeManager {

    /** The count stored for the component's class (and package, when one is stored), else 0. */
    public static int getUnreadCount(ArrayList<LabelInfo> labels, ComponentName component) {
        if (labels == null || component == null) {
            return 0;
        }
        for (LabelInfo label : labels) {
            if (component.getClassName().equals(label.className)
                    && (label.packageName == null || label.packageName.equals(component.getPackageName()))) {
                return label.unreadCount;
            }
        }
        return 0;
    }
}
