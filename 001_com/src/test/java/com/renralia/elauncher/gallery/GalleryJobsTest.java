package com.renralia.elauncher.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.elauncher.gallery.ui.FlipViewActivity;
import com.renralia.elauncher.gallery.ui.PhotoGalleryActivity;
import com.renralia.haolauncher.R;
import com.syvaria.gallery.album.AlbumManager;
import com.syvaria.gallery.widget.MyImageView;
import com.syvaria.gallery.widget.PicGallery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    private Application app;
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaTables.class, MediaStore.AUTHORITY);
        // Thumbnails are cached on the mounted storage (else not on disk at all).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        ShadowPausedAsyncTask.reset();
    }

    /** Puts an image row into the MediaStore and its file on the storage, modified at the given time. */
    private File addImage(String album, String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Family/来自微信/" + album + "/" + name + ".jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.setLastModified(modified);
        return file;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.gallery_album_name)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runner draws: decoding the photos needs java.io opened
    public void tileListsAlbumsWithCountsAndOpensTheTappedPhoto() throws Exception {
        File older = addImage("Anna", "a1", 1000000L);
        File newer = addImage("Anna", "a2", 2000000L);
        addImage("Ben", "b1", 3000000L);
        FlipViewActivity activity = start(FlipViewActivity.class, new Intent());

        ListView albums = (ListView) activity.findViewById(R.id.gallery_albums);
        assertEquals(2, albums.getCount());
        List<String> names = new ArrayList<String>();
        names.add(rowText(albums, 0));
        names.add(rowText(albums, 1));
        int anna = names.indexOf("Anna (2)");
        assertEquals(names.toString(), 1 - anna, names.indexOf("Ben (1)"));

        albums.performItemClick(null, anna, anna);
        ListView photos = (ListView) activity.findViewById(R.id.gallery_photos);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(2, photos.getCount());
        assertEquals(newer, photos.getAdapter().getItem(0));
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.photo).performClick();

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("Index", -1));
        assertEquals(Uri.fromFile(older), viewer.getData());
    }

    @Test
    public void aPhotoNamedTimeNickCodeWithoutANumericTimeStillShowsItsNick() throws Exception {
        addImage("Anna", "x_Tom_1", 1000000L);
        FlipViewActivity activity = start(FlipViewActivity.class, new Intent());
        ((ListView) activity.findViewById(R.id.gallery_albums)).performItemClick(null, 0, 0);
        ListView photos = (ListView) activity.findViewById(R.id.gallery_photos);
        View row = photos.getAdapter().getView(0, null, photos);
        assertEquals("Tom", ((TextView) row.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void emptyLibraryShowsTheEmptyState() {
        FlipViewActivity activity = start(FlipViewActivity.class, new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery_empty).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.gallery_albums)).getCount());
    }

    private PhotoGalleryActivity openViewer(File file, int index) {
        AlbumManager.getInstance().reload();
        Intent intent = new Intent(app, PhotoGalleryActivity.class).setData(Uri.fromFile(file))
                .putExtra("Index", index).putExtra("extra_type", 3);
        return start(PhotoGalleryActivity.class, intent);
    }

    private static File shown(PhotoGalleryActivity activity) {
        PicGallery gallery = (PicGallery) activity.findViewById(R.id.mygallery);
        return (File) gallery.getAdapter().getItem(gallery.getSelectedItemPosition());
    }

    @Test
    public void viewerShowsThePhotoMovesNextAndDeletes() throws Exception {
        File a1 = addImage("Anna", "a1", 2000000L);
        File a2 = addImage("Anna", "a2", 1000000L);
        addImage("Ben", "b1", 3000000L);
        PhotoGalleryActivity activity = openViewer(a1, 0);
        assertEquals(a1, shown(activity));

        PicGallery gallery = (PicGallery) activity.findViewById(R.id.mygallery);
        gallery.setSelection(gallery.getSelectedItemPosition() + 1);
        idle();
        assertEquals(a2, shown(activity));
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_page_number)).getText().toString());

        activity.findViewById(R.id.btn_bottom_middle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(a2.exists());
        assertEquals(2, gallery.getAdapter().getCount());
        assertFalse(AlbumManager.getInstance().getAllFilePaths().contains(a2.getAbsolutePath()));
    }

    @Test
    public void panningAZoomedPhotoPastItsEdgeKeepsThePhoto() throws Exception {
        File a1 = addImage("Anna", "a1", 2000000L);
        addImage("Anna", "a2", 1000000L);
        PhotoGalleryActivity activity = openViewer(a1, 0);
        PicGallery gallery = (PicGallery) activity.findViewById(R.id.mygallery);
        MyImageView image = (MyImageView) gallery.getSelectedView().findViewById(R.id.iv_photo);
        image.zoomToCenter(image.getMaxScale());
        long t = SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, 200, 0));
        for (int x : new int[] {250, 150, 50, -50, -60}) {
            t += 50;
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, -60, 200, 0));
        // The slide-back steps repost at once, so the clock moves on between them.
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(a1, shown(activity));
    }

    @Test
    public void viewerSetsThePhotoAsLockScreenWallpaperThroughTheCrop() throws Exception {
        File photo = addImage("Anna", "a1", 1000000L);
        PhotoGalleryActivity activity = openViewer(photo, 0);
        activity.findViewById(R.id.btn_bottom_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        assertTrue(crop.getIntExtra("aspectX", 0) > 0 && crop.getIntExtra("aspectY", 0) > 0);
    }

    @Test
    public void viewerClampsAnIndexPastTheEndAndNumbersPages() throws Exception {
        addImage("Anna", "a1", 2000000L);
        File last = addImage("Anna", "a2", 1000000L);
        PhotoGalleryActivity activity = openViewer(new File(last.getParent(), "gone.jpg"), 9);
        assertEquals(last, shown(activity));
        TextView page = (TextView) activity.findViewById(R.id.tv_page_number);
        assertEquals("2/2", page.getText().toString());
    }

    @Test
    public void aPhotoIsSharedBySmsThroughTheChooserWithoutTheStockMessagingApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri photo = Uri.parse("file:///sdcard/a.jpg");
        com.renralia.elauncher.gallery.util.ShareUtils.shareBySms(activity, photo);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(photo, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void albumsGroupByFolderNewestFirst() throws Exception {
        File old = addImage("Anna", "a1", 1000000L);
        File mid = addImage("Ben", "b1", 2000000L);
        File recent = addImage("Anna", "a2", 3000000L);
        AlbumManager.getInstance().reload();
        int albums = 0;
        for (Object group : com.renralia.elauncher.gallery.util.GroupFilter.getGroups(app)) {
            List<File> files = AlbumManager.getInstance().getFilesInDir((com.syvaria.gallery.core.model.DirInfo) group, 3);
            if (files == null) {
                continue;
            }
            albums++;
            if (files.size() == 2) {
                assertEquals(recent, files.get(0));
                assertEquals(old, files.get(1));
            } else {
                assertEquals(mid, files.get(0));
            }
        }
        assertEquals(2, albums);
        assertNull(AlbumManager.getInstance().getFilesInDir(null, 3));
        // a folder gone by the next reload leaves its group
        app.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[] {mid.getAbsolutePath()});
        AlbumManager.getInstance().reload();
        for (com.syvaria.gallery.core.model.DirGroup group : AlbumManager.getInstance().getGroupList()) {
            for (com.syvaria.gallery.core.model.DirInfo dir : group.getDirs()) {
                assertNotNull(dir.key, AlbumManager.getInstance().getFilesInDir(dir, 3));
            }
        }
    }
}
