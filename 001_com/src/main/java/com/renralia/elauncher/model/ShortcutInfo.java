package com.renralia.elauncher.model;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

import com.renralia.elauncher.IconCache;

/**
 * A desktop tile: an app shortcut, the "more apps" tile or a contact slot.
 */
public class ShortcutInfo extends ItemInfo {
    /** The activity the tile starts. */
    public Intent intent;
    /** The label the tile shows, set when the tile is bound to its view. */
    public CharSequence label;
    /** The icon was stored by the user, not loaded from the package. */
    public boolean customIcon;
    /** The icon could not be loaded and the default one is shown. */
    public boolean usingFallbackIcon;
    private Bitmap icon;
    private Bitmap displayIcon;

    public ShortcutInfo() {
        itemType = 1;
    }

    public ShortcutInfo(AppInfo info) {
        super(info);
        title = info.title == null ? null : info.title.toString();
        intent = new Intent(info.intent);
        customIcon = false;
        icon = info.icon;
        itemType = 0;
    }

    public void setIcon(Bitmap b) {
        icon = b;
    }

    /** Loads the icon from the cache when none is set and the tile has an intent. */
    public Bitmap getIcon(IconCache iconCache) {
        if (icon == null && intent != null) {
            icon = iconCache.getIcon(intent);
            usingFallbackIcon = iconCache.isDefaultIcon(icon);
        }
        return icon;
    }

    /** The icon as shown (themed or framed); the plain icon is shown when none is set. */
    public void setDisplayIcon(Bitmap b) {
        displayIcon = b;
    }

    public Bitmap getDisplayIcon() {
        return displayIcon != null ? displayIcon : icon;
    }

    public boolean matches(AppInfo app) {
        return intent != null && intent.getComponent() != null && app.componentName != null
                && intent.getComponent().equals(app.componentName);
    }

    /**
     * Contact slots keep their contact uri in the intent column, as loadWorkspace reads it.
     */
    @Override
    public void writeToValues(ContentValues values) {
        super.writeToValues(values);
        values.put("title", title != null ? title.toString() : null);
        if (itemType == 8) {
            values.put("intent", uri);
        } else {
            values.put("intent", intent != null ? intent.toUri(0) : null);
        }
        if (customIcon) {
            values.put("iconType", 1);
            putIcon(values, icon);
        } else {
            values.put("iconType", 0);
            if (!usingFallbackIcon && icon != null) {
                putIcon(values, icon);
            }
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title + " intent=" + intent + " sort=" + appSort + ")";
    }
}
