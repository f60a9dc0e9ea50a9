package com.renralia.elauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.model.AppWidgetItem;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.model.ShortcutInfo;
import com.renralia.elauncher.view.CellLayout;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.view.Hotseat;
import com.renralia.elauncher.view.VerticalWorkspace;
import com.renralia.elauncher.view.Workspace;
import com.renralia.haolauncher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's jobs. The loader's signature check fails under the host, so loading and
 * binding are driven through the steps that follow the check.
 */
@RunWith(RobolectricTestRunner.class)
public class ELauncherStartTest {
    private ELauncher launcher;
    private ELauncherModel model;

    @Before
    public void startLauncher() throws Exception {
        forgetLoadedItems();
        launcher = Robolectric.buildActivity(ELauncher.class).setup().get();
        model = ELauncherApplication.eLauncherApp.getLauncherModel();
        flushWorker();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsItsDesktopWithoutTheStoredItems() {
        Hotseat hotseat = (Hotseat) launcher.findViewById(R.id.hotseat);
        assertTrue(launcher.findViewById(R.id.workspace) instanceof Workspace);
        assertEquals(0, hotseat.getCellLayout().getItemCount());
        assertTrue(titles(launcher.findViewById(R.id.drag_layer)).isEmpty());
    }

    @Test
    public void defaultWorkspaceLoadsFromTheProviderAndBindsItsTiles() throws Exception {
        loadDesktop();

        List<String> titles = titles(launcher.findViewById(R.id.drag_layer));
        for (int title : new int[] {R.string.camera, R.string.wechat, R.string.menu_gallery, R.string.tile_flashlight,
                R.string.tile_market, R.string.tile_optimizer}) {
            assertTrue(titles.toString(), titles.contains(launcher.getString(title)));
        }
        Hotseat hotseat = (Hotseat) launcher.findViewById(R.id.hotseat);
        assertEquals(2, hotseat.getCellLayout().getItemCount());
        Workspace workspace = (Workspace) launcher.findViewById(R.id.workspace);
        assertTrue(workspace.getChildCount() > 1);
    }

    @Test
    public void packageAddedOrRemovedReachesTheAllAppsList() throws Exception {
        ComponentName notes = installNotes();

        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, notes.getPackageName());
        assertTrue(listed(notes));

        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED, notes.getPackageName());
        assertFalse(listed(notes));
    }

    @Test
    public void tileOfAnAppAddedWhileTheDesktopIsLoadedSurvivesAReload() throws Exception {
        loadDesktop();
        ComponentName notes = installNotes();
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, notes.getPackageName());
        assertTrue(onDesktop(notes));

        forgetLoadedItems();
        loadDesktop();
        assertTrue(onDesktop(notes));
    }

    @Test
    public void upDownDesktopScrollsByADragOverItsTilesAndStopsAtItsEnd() throws Exception {
        loadDesktop();
        launcher.toggleWorkspace();
        shadowOf(Looper.getMainLooper()).idle();
        VerticalWorkspace desktop = (VerticalWorkspace) launcher.findViewById(R.id.verticalworkspace);
        View last = desktop.getChildAt(desktop.getChildCount() - 1);
        assertFalse(last.getTag() instanceof AppWidgetItem); // the weather widget keeps its slot

        int bottom = desktop.getHeight() - 5;
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, bottom}, {MotionEvent.ACTION_MOVE, bottom - 100},
                {MotionEvent.ACTION_MOVE, bottom - 200}, {MotionEvent.ACTION_MOVE, -100000}, {MotionEvent.ACTION_UP, -100000}}) {
            desktop.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], desktop.getWidth() / 4f, move[1], 0));
            if (move[1] == bottom - 200) {
                assertEquals(200, desktop.getScrollY()); // the finger has moved 200 since it went down
            }
        }
        assertEquals(last.getBottom() - desktop.getHeight(), desktop.getScrollY());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void savedLayoutStaysWholeWithALinkTileOnTheDesktop() throws Exception {
        loadDesktop();
        Workspace workspace = (Workspace) launcher.findViewById(R.id.workspace);
        ShortcutInfo link = null;
        for (int s = 0; s < workspace.getChildCount() && link == null; s++) {
            CellLayout screen = (CellLayout) workspace.getChildAt(s);
            for (int i = 0; i < screen.getItemCount() && link == null; i++) {
                Object tile = screen.getChildAtIndex(i).getTag();
                if (tile instanceof ShortcutInfo && ((ShortcutInfo) tile).itemType < 7) link = (ShortcutInfo) tile;
            }
        }
        link.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
        launcher.saveWorkspace();
        File saved = new File(Environment.getExternalStorageDirectory(), "hll/ELauncher/default_workspace.xml");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").endsWith("</favorites>"));
    }

    private ComponentName installNotes() {
        ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(notes, filter);
        return notes;
    }

    private void sendPackageBroadcast(String action, String packageName) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action, Uri.fromParts("package", packageName, null)));
        shadowOf(Looper.getMainLooper()).idle();
        flushWorker();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the desktop from the provider and binds it, as the loader does after its check. */
    private void loadDesktop() throws Exception {
        Class<?> task = Class.forName(ELauncherModel.class.getName() + "$LoaderTask");
        Constructor<?> ctor = task.getDeclaredConstructor(ELauncherModel.class, Context.class, boolean.class);
        ctor.setAccessible(true);
        Method loadAndBind = task.getDeclaredMethod("loadAndBindWorkspace");
        loadAndBind.setAccessible(true);
        loadAndBind.invoke(ctor.newInstance(model, RuntimeEnvironment.getApplication(), true));
        flushWorker();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean onDesktop(ComponentName component) {
        for (ItemInfo item : ELauncherModel.items) {
            if (item instanceof ShortcutInfo && ((ShortcutInfo) item).intent != null
                    && component.equals(((ShortcutInfo) item).intent.getComponent())) {
                return true;
            }
        }
        return false;
    }

    private boolean listed(ComponentName component) {
        for (AppInfo app : model.getAllAppsList().data) {
            if (app.componentName.equals(component)) {
                return true;
            }
        }
        return false;
    }

    @After
    public void forgetLoadedItems() {
        // The model keeps the loaded items for the process, as loadWorkspace() leaves them; those
        // of another test's database would clash with this one's ids and end the loader thread.
        ELauncherModel.items.clear();
        ELauncherModel.itemsById.clear();
        SettingsPrefs.clearCache(); // the desktop's direction outlives this test's preferences
    }

    /** Waits until the loader thread has run what was posted to it. */
    private static void flushWorker() throws Exception {
        Field field = ELauncherModel.class.getDeclaredField("workerHandler");
        field.setAccessible(true);
        final CountDownLatch done = new CountDownLatch(1);
        ((Handler) field.get(null)).post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static List<String> titles(View view) {
        List<String> titles = new ArrayList<String>();
        if (view.getTag() instanceof ShortcutInfo && ((ShortcutInfo) view.getTag()).label != null) {
            titles.add(((ShortcutInfo) view.getTag()).label.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles.addAll(titles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return titles;
    }
}
