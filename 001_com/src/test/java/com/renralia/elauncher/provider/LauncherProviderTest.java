package com.renralia.elauncher.provider;

import android.content.ContentResolver;
import android.database.Cursor;

import com.renralia.elauncher.ELauncherModel;
import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.elauncher.model.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules the desktop rests on: where a new launcher database takes its items from, and how a
 * slot maps to a screen and cell.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {

    @Test
    public void savedWorkspaceSeedsANewDatabaseInsteadOfTheShippedOne() throws Exception {
        File saved = ConfigLoader.getSaveFile();
        assertTrue(saved.getParentFile().mkdirs() || saved.getParentFile().isDirectory());
        FileWriter out = new FileWriter(saved);
        out.write("<favorites xmlns:launcher=\"http://schemas.android.com/apk/res/com.renralia.haolauncher\">"
                + "<favorite launcher:screen=\"0\" launcher:x=\"0\" launcher:y=\"0\" launcher:packageName=\"com.renralia.haolauncher\""
                + " launcher:className=\"com.renralia.elauncher.CameraActivity\" launcher:container=\"-100\" launcher:appstyle=\"2\" />"
                + "<favorite launcher:screen=\"1\" launcher:packageName=\"com.renralia.haolauncher\""
                + " launcher:className=\"com.renralia.elauncher.NoSuchActivity\" />"
                + "</favorites>");
        out.close();

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor c = resolver.query(LauncherSettings.Items.CONTENT_URI, null, null, null, "appsort");
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertTrue(c.getString(c.getColumnIndexOrThrow("intent")).contains("CameraActivity"));
        } finally {
            c.close();
            saved.delete();
        }
    }

    @Test
    public void slotsFillEachTwoByThreeScreenRowByRowAndTheHotseatKeepsItsCell() {
        ShortcutInfo item = new ShortcutInfo();
        item.container = -100L;
        ELauncherModel.computePosition(item, 5);
        assertEquals(0, item.screen);
        assertEquals(1, item.cellX);
        assertEquals(2, item.cellY);
        ELauncherModel.computePosition(item, 6);
        assertEquals(1, item.screen);
        assertEquals(0, item.cellX);
        assertEquals(0, item.cellY);

        ShortcutInfo dock = new ShortcutInfo();
        dock.container = -101L;
        dock.cellX = 1;
        ELauncherModel.computePosition(dock, 9);
        assertEquals(1, dock.cellX);
        assertEquals(-1, dock.screen);
    }
}
