package com.fenvetor.lockscreen_threepoint;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.daldato.lockscreen_sdk.ResourceManager;
import com.renralia.elauncher.onekeyoptimizer.util.StorageUtils;
import com.renralia.haolauncher.R;

import java.io.File;

/**
 * Supplies the lock view's background from the type chosen in ThemePreferenceActivity: the desktop
 * wallpaper, the picked image; else the lock wallpaper the launcher's screens saved, or the lock
 * screen's own background.
 */
public class ClassicResourceManager extends ResourceManager {

    @Override
    public Drawable getBackground() {
        String type = ThemePreferenceActivity.getBackgroundType(mContext);
        if (ThemePreferenceActivity.BACKGROUND_TYPE_DESKTOP.equals(type)) {
            Drawable wallpaper = WallpaperManager.getInstance(mContext).peekDrawable();
            if (wallpaper != null) {
                return wallpaper;
            }
        } else if (ThemePreferenceActivity.BACKGROUND_TYPE_CUSTOM.equals(type)) {
            String path = ThemePreferenceActivity.getBackgroundFilePath(mContext);
            if (path != null && new File(path).exists()) {
                return new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeFile(path));
            }
        }
        String saved = StorageUtils.getWritableStoragePath(mContext) + "/elauncher/lock_wallpaper.png";
        if (new File(saved).exists()) {
            return new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeFile(saved));
        }
        return mContext.getResources().getDrawable(R.drawable.lockscreen_background);
    }
}
