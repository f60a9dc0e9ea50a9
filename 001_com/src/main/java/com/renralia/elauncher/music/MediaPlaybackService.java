package com.renralia.elauncher.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

import java.util.Random;

/**
 * Plays the queue handed over by MusicUtils through MediaPlayer in the background. Commands come
 * from CommandReceiver, either as broadcasts or as start intents with a "command" extra.
 */
public class MediaPlaybackService extends Service {
    static final String[] TRACK_COLUMNS = new String[]{MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};

    MediaPlayerHandler mediaPlayerHandler;
    boolean pausedByTransientLoss;
    boolean serviceInUse;
    boolean retryPlayback;
    int serviceStartId = -1;
    int currentIndex = -1;
    int nextIndex = -1;
    /** 1 repeats the current track; 0 plays the queue once. */
    int repeatMode;
    Cursor cursor;
    long[] playlist = new long[0];
    PowerManager.WakeLock wakeLock;
    MultiPlayer player;

    private boolean playing;
    private AudioManager audioManager;
    private AudioFocusListener focusListener;
    private CommandReceiver commandReceiver;
    private DelayedStopHandler delayedStopHandler;
    private final Random random = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioFocusListener(this);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);
        mediaPlayerHandler = new MediaPlayerHandler(this);
        delayedStopHandler = new DelayedStopHandler(this);
        player = new MultiPlayer(this);
        commandReceiver = new CommandReceiver(this);
        IntentFilter filter = new IntentFilter("com.android.music.musicservicecommand");
        filter.addAction("com.android.music.musicservicecommand.next");
        filter.addAction("com.android.music.musicservicecommand.previous");
        filter.addAction("com.android.music.musicservicecommand.togglepause");
        filter.addAction("com.android.music.musicservicecommand.pause");
        registerReceiver(commandReceiver, filter);
        reloadQueue();
        MusicUtils.service = this;
        scheduleDelayedStop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceStartId = startId;
        delayedStopHandler.removeCallbacksAndMessages(null);
        if (intent != null) {
            commandReceiver.onReceive(this, intent);
        }
        scheduleDelayedStop();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        delayedStopHandler.removeCallbacksAndMessages(null);
        serviceInUse = true;
        return new Binder();
    }

    @Override
    public void onRebind(Intent intent) {
        delayedStopHandler.removeCallbacksAndMessages(null);
        serviceInUse = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        serviceInUse = false;
        saveQueue(this, true);
        scheduleDelayedStop();
        return true;
    }

    @Override
    public void onDestroy() {
        if (MusicUtils.service == this) {
            MusicUtils.service = null;
        }
        playing = false;
        player.release();
        audioManager.abandonAudioFocus(focusListener);
        unregisterReceiver(commandReceiver);
        delayedStopHandler.removeCallbacksAndMessages(null);
        mediaPlayerHandler.removeCallbacksAndMessages(null);
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        wakeLock.release();
        super.onDestroy();
    }

    private void scheduleDelayedStop() {
        delayedStopHandler.removeCallbacksAndMessages(null);
        delayedStopHandler.sendEmptyMessageDelayed(0, 60000);
    }

    /** Replaces the queue and plays from position; shuffle plays the whole list in random order. */
    void open(long[] list, int position, boolean shuffle) {
        playlist = list.clone();
        if (shuffle) {
            for (int i = playlist.length - 1; i > 0; i--) {
                int j = random.nextInt(i + 1);
                long t = playlist[i];
                playlist[i] = playlist[j];
                playlist[j] = t;
            }
            position = 0;
        }
        if (position < 0 || position >= playlist.length) {
            return;
        }
        currentIndex = position;
        openCurrent();
        play();
    }

    private void openCurrent() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (currentIndex < 0 || currentIndex >= playlist.length) {
            return;
        }
        player.initialized = false;
        cursor = openCursor(this, playlist[currentIndex]);
        if (cursor != null && player.setDataSource(cursor.getString(3))) {
            nextIndex = nextPosition(false);
            Cursor next = nextIndex < 0 ? null : openCursor(this, playlist[nextIndex]);
            player.setNextDataSource(next == null ? null : next.getString(3));
            if (next != null) {
                next.close();
            }
        }
        broadcast(this, "com.android.music.metachanged");
    }

    /** The index after the current one; at the end a forced move wraps to the start, else -1. */
    int nextPosition(boolean force) {
        if (playlist.length == 0) {
            return -1;
        }
        if (currentIndex + 1 < playlist.length) {
            return currentIndex + 1;
        }
        return force ? 0 : -1;
    }

    boolean isPlaying() {
        return playing;
    }

    void play() {
        if (!player.initialized) {
            if (playlist.length == 0) {
                return;
            }
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            openCurrent();
            if (!player.initialized) {
                return;
            }
        }
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        updateRemoteControl();
        player.currentPlayer.start();
        mediaPlayerHandler.removeMessages(6);
        mediaPlayerHandler.sendEmptyMessage(6);
        if (!playing) {
            playing = true;
            broadcast(this, "com.android.music.playstatechanged");
        }
        updateNotification();
    }

    void pause() {
        mediaPlayerHandler.removeMessages(6);
        if (playing) {
            player.currentPlayer.pause();
            playing = false;
            stopForeground(true);
            broadcast(this, "com.android.music.playstatechanged");
            scheduleDelayedStop();
        }
    }

    void prev() {
        if (playlist.length == 0) {
            return;
        }
        currentIndex = currentIndex > 0 ? currentIndex - 1 : playlist.length - 1;
        openCurrent();
        play();
    }

    /** force is true for a user's "next"; false when a track ends, which stops at the end. */
    void gotoNext(boolean force) {
        int next = nextPosition(force);
        if (next < 0) {
            pause();
            return;
        }
        currentIndex = next;
        openCurrent();
        play();
    }

    void seek(long position) {
        if (player.initialized) {
            player.currentPlayer.seekTo((int) position);
        }
    }

    long position() {
        return player.initialized ? player.currentPlayer.getCurrentPosition() : 0;
    }

    long duration() {
        return player.initialized ? player.currentPlayer.getDuration() : 0;
    }

    /** Keeps the service in the foreground with the current title while it plays. */
    void updateNotification() {
        if (!playing || cursor == null) {
            return;
        }
        Intent intent = new Intent(this, MusicPlayActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String artist = cursor.getString(2);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(cursor.getString(1))
                .setContentText(artist == null || MediaStore.UNKNOWN_STRING.equals(artist)
                        ? getString(R.string.music_unknown_artist) : artist)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
        startForeground(1, notification);
    }

    /** Routes the headset and remote media keys to this player. */
    void updateRemoteControl() {
        audioManager.registerMediaButtonEventReceiver(
                new ComponentName(this, MediaButtonIntentReceiver.class));
    }

    /** Reopens the current track after the player was replaced, resuming if it was playing. */
    void reopenCurrent() {
        boolean wasPlaying = playing;
        playing = false;
        openCurrent();
        if (wasPlaying) {
            play();
        }
    }

    long currentId() {
        return currentIndex >= 0 && currentIndex < playlist.length ? playlist[currentIndex] : -1;
    }

    String currentTitle() {
        return cursor == null ? null : cursor.getString(1);
    }

    static void saveQueue(MediaPlaybackService service, boolean full) {
        SharedPreferences.Editor editor = service.getSharedPreferences(
                SettingsPrefs.MUSIC_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        if (full) {
            StringBuilder queue = new StringBuilder();
            for (long id : service.playlist) {
                queue.append(queue.length() == 0 ? "" : ",").append(id);
            }
            editor.putString("queue", queue.toString());
        }
        editor.putInt("curpos", service.currentIndex);
        editor.apply();
    }

    private void reloadQueue() {
        SharedPreferences prefs = getSharedPreferences(SettingsPrefs.MUSIC_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        String queue = prefs.getString("queue", "");
        if (TextUtils.isEmpty(queue)) {
            return;
        }
        String[] ids = queue.split(",");
        playlist = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            playlist[i] = Long.parseLong(ids[i]);
        }
        currentIndex = Math.min(prefs.getInt("curpos", 0), playlist.length - 1);
    }

    /** The track row (id, title, artist, path) moved to its first row, or null if it is gone. */
    static Cursor openCursor(MediaPlaybackService service, long id) {
        Cursor c = service.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                TRACK_COLUMNS, MediaStore.Audio.Media._ID + "=?",
                new String[]{String.valueOf(id)}, null);
        if (c != null && !c.moveToFirst()) {
            c.close();
            c = null;
        }
        return c;
    }

    static void broadcast(MediaPlaybackService service, String what) {
        Intent intent = new Intent(what);
        intent.putExtra("id", service.currentId());
        intent.putExtra("track", service.currentTitle());
        intent.putExtra("playing", service.playing);
        service.sendBroadcast(intent);
    }

    /** Two MediaPlayers: the current one and the next one, which takes over without a gap. */
    static class MultiPlayer {
        MediaPlayer currentPlayer = new WakeMediaPlayer();
        MediaPlayer nextPlayer;
        Handler handler;
        final MediaPlaybackService service;
        boolean initialized;

        MultiPlayer(MediaPlaybackService service) {
            this.service = service;
            this.handler = service.mediaPlayerHandler;
            currentPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
        }

        boolean setDataSource(String path) {
            initialized = prepare(currentPlayer, path);
            return initialized;
        }

        void setNextDataSource(String path) {
            currentPlayer.setNextMediaPlayer(null);
            if (nextPlayer != null) {
                nextPlayer.release();
                nextPlayer = null;
            }
            if (path == null) {
                return;
            }
            nextPlayer = new WakeMediaPlayer();
            nextPlayer.setWakeMode(service, PowerManager.PARTIAL_WAKE_LOCK);
            if (prepare(nextPlayer, path)) {
                currentPlayer.setNextMediaPlayer(nextPlayer);
            } else {
                nextPlayer.release();
                nextPlayer = null;
            }
        }

        private boolean prepare(MediaPlayer mp, String path) {
            try {
                mp.reset();
                mp.setDataSource(path);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.prepare();
            } catch (Exception e) {
                MusicUtils.log("cannot open " + path + ": " + e);
                return false;
            }
            mp.setOnCompletionListener(new CompletionListener(this));
            mp.setOnErrorListener(new ErrorListener(this));
            return true;
        }

        void setVolume(float volume) {
            currentPlayer.setVolume(volume, volume);
        }

        void release() {
            currentPlayer.release();
            if (nextPlayer != null) {
                nextPlayer.release();
            }
            initialized = false;
        }
    }

    /** The MediaPlayer type that the service plays through, also after a media server death. */
    static class WakeMediaPlayer extends MediaPlayer {
        WakeMediaPlayer() {
            super();
        }
    }
}
