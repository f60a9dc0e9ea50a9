package com.fenvetor.lockscreen_threepoint;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldato.lockscreen_sdk.ResourceManagerRegistry;
import com.renralia.haolauncher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenJobsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void turningTheLockScreenOnStartsTheServiceThatLocksOnScreenOffUntilUnlocked() {
        Application app = RuntimeEnvironment.getApplication();
        // The settings screens (LockScreenSettingActivity.startLockScreen and the others) start it by
        // this action alone, which the manifest's targetSdk 17 allows on a device; Robolectric refuses
        // every implicit service start, so the test resolves and starts their intent itself.
        Intent start = new Intent("daldato.intent.action.LOCKSCREEN_START");
        start.putExtra("FontSize", 22);
        start.putExtra("TimeFontSize", 70);
        ResolveInfo target = app.getPackageManager().resolveService(start, 0);
        assertEquals(LockScreenService.class.getName(), target.serviceInfo.name);

        ServiceController<LockScreenService> controller =
                Robolectric.buildService(LockScreenService.class, start).create().startCommand(0, 1);
        LockScreenService service = controller.get();
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        assertTrue(windows.getViews().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        View lockView = shown.get(0);
        assertEquals(70f, ((TextView) lockView.findViewById(R.id.lockscreen_time)).getTextSize()
                / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)); // already locked: no second view
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, windows.getViews().size());

        lockView.findViewById(R.id.lockscreen_unlock).performClick();
        assertFalse(windows.getViews().contains(lockView));

        controller.destroy(); // turned off: screen-off no longer locks
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void customBackgroundIsThePickedImageThenTheSavedLockWallpaperElseTheLockScreensOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LockScreenService.class).create(); // registers its resource manager
        File picked = temp.newFile("picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_key_background", ThemePreferenceActivity.BACKGROUND_TYPE_CUSTOM).commit();
        ThemePreferenceActivity.setBackgroundFilePath(app, picked.getPath());
        Drawable custom = ResourceManagerRegistry.getResourceManager().getBackground();
        assertNotEquals(R.drawable.lockscreen_background, shadowOf(custom).getCreatedFromResId());

        File saved = new File(Environment.getExternalStorageDirectory(), "elauncher/lock_wallpaper.png"); // the settings' lock wallpaper
        saved.getParentFile().mkdirs();
        Files.move(picked.toPath(), saved.toPath());
        Drawable wallpaper = ResourceManagerRegistry.getResourceManager().getBackground();
        assertNotEquals(R.drawable.lockscreen_background, shadowOf(wallpaper).getCreatedFromResId());

        saved.delete();
        Drawable fallback = ResourceManagerRegistry.getResourceManager().getBackground();
        assertEquals(R.drawable.lockscreen_background, shadowOf(fallback).getCreatedFromResId());
    }
}
