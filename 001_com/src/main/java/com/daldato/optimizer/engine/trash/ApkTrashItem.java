package com.daldato.optimizer.engine.trash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

import garvorio.ApkInfoReader;

/**
 * Trash item for uninstalled apk files
 */
public class ApkTrashItem extends TrashItem {

    /**
     * The flag for: the application has been installed
     */
    public static final int FLAG_INSTALLED = 0x01;

    /**
     * The flag for: the installed version is newer than this apk
     */
    public static final int FLAG_NEWER_VERSION = 0x02;

    /**
     * The flag for: the version is same as installed version
     */
    public static final int FLAG_SAME_VERSION = 0x04;

    /**
     * The flag for: the installed version is older than this apk
     */
    public static final int FLAG_OLDER_VERSION = 0x08;

    /**
     * Reserved for developer
     */
    public static final int FLAG_OPTION_16 = 0x10;

    /**
     * Reserved for developer
     */
    public static final int FLAG_OPTION_32 = 0x20;

    /**
     * version code
     */
    public int versionCode;

    /**
     * label defined in apk
     */
    public String label;

    /**
     * flags
     */
    public int flags;

    /**
     * Soft reference: the icon may be reclaimed under memory pressure and is then re-read from the
     * apk file.
     */
    private SoftReference<Drawable> iconRef;

    public ApkTrashItem() {
        type = TrashType.APK_FILE;
    }

    /**
     * Get drawable of this apk file
     *
     * @param context context
     * @return instance of Drawable, or null if it can not be read
     */
    public Drawable loadIcon(Context context) {
        Drawable icon = null;
        if (iconRef != null) {
            icon = iconRef.get();
        }

        if (icon == null) {
            // A failed read leaves iconRef unchanged, so the next call tries again.
            icon = ApkInfoReader.readIcon(context, path);
            if (icon != null) {
                iconRef = new SoftReference<Drawable>(icon);
            }
        }

        return icon;
    }

    /**
     * Set icon drawable for this apk file
     *
     * @param icon icon drawable
     */
    public void setIcon(Drawable icon) {
        // A null icon is ignored and any cached icon is kept.
        if (icon != null) {
            iconRef = new SoftReference<Drawable>(icon);
        }
    }

    /**
     * Check if has flag which is one of the value listed below: <br/>
     * {@link #FLAG_INSTALLED}, {@link #FLAG_NEWER_VERSION}, {@link #FLAG_SAME_VERSION},
     * {@link #FLAG_OLDER_VERSION}, {@link #FLAG_OPTION_16}, {@link #FLAG_OPTION_32}.
     *
     * @param flag flag
     * @return true if has
     */
    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set; hasFlag(0) is always true.
        return ((flags & flag) == flag);
    }

    /**
     * Check whether the application has been installed
     *
     * @return true if installed
     */
    public boolean isInstalled() {
        // Looks only at the three version bits, not FLAG_INSTALLED, so it reads false until
        // updateInstallFlags has found the package.
        return (flags & (FLAG_NEWER_VERSION |
                FLAG_SAME_VERSION | FLAG_OLDER_VERSION)) > 0;
    }

    /**
     * After calling this method, the install flags({@link #FLAG_NEWER_VERSION},
     * {@link #FLAG_SAME_VERSION}, {@link #FLAG_OLDER_VERSION}) will be updated.
     *
     * @param context context
     */
    public void updateInstallFlags(Context context) {
        // Clears all version bits first so at most one is set afterwards. FLAG_INSTALLED and the
        // option bits are left as they are.
        flags &= ~(FLAG_NEWER_VERSION |
                FLAG_SAME_VERSION | FLAG_OLDER_VERSION);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                // Example: apk versionCode 5 and installed 7 gives FLAG_NEWER_VERSION; 7 and 7
                // gives FLAG_SAME_VERSION.
                if (versionCode < info.versionCode) {
                    flags |= FLAG_NEWER_VERSION;
                } else if (versionCode == info.versionCode) {
                    flags |= FLAG_SAME_VERSION;
                } else {
                    flags |= FLAG_OLDER_VERSION;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
