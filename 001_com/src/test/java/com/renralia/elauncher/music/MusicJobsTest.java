package com.renralia.elauncher.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renralia.haolauncher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
    private Application app;
    private ServiceController<MediaPlaybackService> serviceController;
    private MediaPlaybackService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(MediaPlaybackService.class).create();
        service = serviceController.get();
    }

    @After
    public void tearDown() {
        serviceController.destroy();
    }

    /** Puts a music row into the MediaStore; returns its id. */
    private long addSong(String title) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, title + ".mp3");
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.DURATION, 180000);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(title)),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        return Long.parseLong(uri.getLastPathSegment());
    }

    private String path(String title) {
        Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.TITLE + "=?",
                new String[]{title}, null);
        c.moveToFirst();
        String p = c.getString(0);
        c.close();
        return p;
    }

    private MusicPlayActivity startPlayer(Intent intent) {
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private DataSource playing() {
        return shadowOf(service.player.currentPlayer).getDataSource();
    }

    private void click(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void playerListsSongsAndControlsTheService() {
        addSong("Charlie");
        addSong("Alpha");
        addSong("Bravo");
        MusicPlayActivity activity = startPlayer(new Intent());
        Cursor c = activity.cursor;
        assertEquals(3, c.getCount());
        String[] titles = new String[3];
        for (int i = 0; i < 3 && c.moveToPosition(i); i++) {
            titles[i] = c.getString(1);
        }
        assertArrayEquals(new String[]{"Alpha", "Bravo", "Charlie"}, titles);

        click(activity.getListView(), 0);
        assertTrue(service.isPlaying());
        assertEquals(DataSource.toDataSource(path("Alpha")), playing());
        assertEquals(app.getString(R.string.music_unknown_artist), shadowOf(service).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        activity.findViewById(R.id.music_next).performClick();
        assertEquals(DataSource.toDataSource(path("Bravo")), playing());
        activity.findViewById(R.id.music_play).performClick();
        assertFalse(service.isPlaying());

        app.sendBroadcast(new Intent("com.android.music.musicservicecommand").putExtra("command", "togglepause"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        app.sendBroadcast(new Intent("com.android.music.musicservicecommand.togglepause"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
    }

    @Test
    public void deleteNeedsEverySongSelectedThenEmptiesTheList() {
        addSong("Alpha");
        addSong("Bravo");
        MusicPlayActivity activity = startPlayer(new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.music_empty).getVisibility());

        activity.findViewById(R.id.music_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.listview_menu);
        items.getAdapter().getView(1, null, items).performClick();
        assertTrue(activity.selectMode);
        View delete = activity.findViewById(R.id.music_delete);
        click(activity.getListView(), 0);
        assertFalse(delete.isEnabled());
        click(activity.getListView(), 1);
        assertTrue(delete.isEnabled());

        delete.performClick();
        assertEquals(0, activity.cursor.getCount());
        assertFalse(activity.selectMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_empty).getVisibility());
        Cursor left = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.IS_MUSIC + "=1", null, null);
        assertEquals(0, left.getCount());
    }

    @Test
    public void queueKeepsOrderStopsAtTheEndAndWrapsOnNext() {
        long a = addSong("Alpha"), b = addSong("Bravo"), c = addSong("Charlie");
        service.open(new long[]{c, a, b}, 1, false);
        assertEquals(DataSource.toDataSource(path("Alpha")), playing());
        service.gotoNext(false);
        assertEquals(DataSource.toDataSource(path("Bravo")), playing());
        service.gotoNext(false);
        assertFalse(service.isPlaying());
        assertEquals(2, service.currentIndex);
        service.gotoNext(true);
        assertEquals(DataSource.toDataSource(path("Charlie")), playing());
        service.prev();
        assertEquals(DataSource.toDataSource(path("Bravo")), playing());
    }

    @Test
    public void nextToADeletedSongDoesNotResumeThePausedOne() {
        long a = addSong("Alpha"), b = addSong("Bravo");
        service.open(new long[]{a, b}, 0, false);
        service.pause();
        app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, b),
                null, null);
        service.gotoNext(true);
        assertFalse(service.isPlaying());
    }

    @Test
    public void shufflePlaysEverySongOnceFromTheStart() {
        long[] ids = {addSong("Alpha"), addSong("Bravo"), addSong("Charlie"), addSong("Delta")};
        service.open(ids, 2, true);
        assertEquals(0, service.currentIndex);
        long[] queue = service.playlist.clone();
        Arrays.sort(queue);
        assertArrayEquals(ids, queue);
        assertTrue(service.isPlaying());
    }

    @Test
    public void mediaButtonSendsCommandAndHeldKeyStartsShuffle() {
        addSong("Alpha");
        addSong("Bravo");
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        Intent command = shadowOf(app).getNextStartedService();
        while (!command.getComponent().getClassName().equals(MediaPlaybackService.class.getName())) {
            command = shadowOf(app).getNextStartedService();
        }
        assertEquals("next", command.getStringExtra("command"));

        KeyEvent held = KeyEvent.changeTimeRepeat(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK), 1000, 1);
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, held));
        receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, held));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("true", started.getStringExtra("autoshuffle"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        startPlayer(started);
        assertTrue(service.isPlaying());
        assertEquals(2, service.playlist.length);
    }
}
