package com.renralia.elauncher.music;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.SeekBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The built-in player: the songs of the MediaStore, play controls for MediaPlaybackService, and a
 * menu to search the storage for songs or to delete them.
 */
public class MusicPlayActivity extends ListActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    static final String[] COLUMNS = new String[]{MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
    /** Empty-state mode while a search for songs runs. */
    static final int MODE_SEARCHING = 2;

    boolean selectMode;
    MusicListAdapter adapter;
    Cursor cursor;
    final Handler progressHandler = new Handler();
    final Runnable progressRunnable = new ProgressUpdateRunnable(this);
    final Handler mainHandler = new ListRefreshHandler(this);
    SelectBar actionBar;

    private TextView countView;
    private TextView nowPlayingView;
    private TextView timeView;
    private TextView emptyView;
    private View controls;
    private View menuButton;
    private Button playButton;
    private SeekBar progressBar;
    private boolean autoShuffle;
    private String spokenTitle;
    private final MusicServiceConnection connection = new MusicServiceConnection(this);
    private final FinishReceiver finishReceiver = new FinishReceiver(this);
    private final ScanFinishedReceiver scanReceiver = new ScanFinishedReceiver(this);
    private final ListRefreshReceiver refreshReceiver = new ListRefreshReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_play);
        countView = (TextView) findViewById(R.id.music_count);
        nowPlayingView = (TextView) findViewById(R.id.music_now_playing);
        timeView = (TextView) findViewById(R.id.music_time);
        emptyView = (TextView) findViewById(R.id.music_empty);
        controls = findViewById(R.id.music_controls);
        menuButton = findViewById(R.id.music_menu);
        menuButton.setOnClickListener(new MenuClickListener(this));
        playButton = (Button) findViewById(R.id.music_play);
        playButton.setOnClickListener(this);
        findViewById(R.id.music_prev).setOnClickListener(this);
        findViewById(R.id.music_next).setOnClickListener(this);
        progressBar = (SeekBar) findViewById(R.id.music_progress);
        progressBar.setOnSeekBarChangeListener(this);
        actionBar = new SelectBar(findViewById(R.id.music_select_bar), this);
        getListView().setOnItemClickListener(new MusicItemClickListener(this));
        getListView().setFastScrollEnabled(true);
        autoShuffle = "true".equals(getIntent().getStringExtra("autoshuffle"));

        registerReceiver(finishReceiver, new IntentFilter("finish_activity"));
        IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        scanFilter.addDataScheme("file");
        registerReceiver(scanReceiver, scanFilter);
        IntentFilter metaFilter = new IntentFilter("com.android.music.metachanged");
        metaFilter.addAction("com.android.music.playstatechanged");
        registerReceiver(refreshReceiver, metaFilter);
        bindService(new Intent(this, MediaPlaybackService.class), connection, BIND_AUTO_CREATE);
        // Songs copied onto the storage since the last start are added to the list.
        new Thread(new RefreshRunnable(this)).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressHandler.post(progressRunnable);
        refreshView();
    }

    @Override
    protected void onPause() {
        progressHandler.removeCallbacks(progressRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        unregisterReceiver(scanReceiver);
        unregisterReceiver(refreshReceiver);
        unbindService(connection);
        mainHandler.removeCallbacksAndMessages(null);
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (selectMode) {
            leaveSelectMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        MediaPlaybackService service = MusicUtils.service;
        int id = v.getId();
        if (id == R.id.music_delete) {
            deleteSelected();
        } else if (id == R.id.music_cancel) {
            leaveSelectMode();
        } else if (service == null) {
            return;
        } else if (id == R.id.music_prev) {
            service.prev();
        } else if (id == R.id.music_next) {
            service.gotoNext(true);
        } else if (id == R.id.music_play) {
            if (service.isPlaying()) {
                service.pause();
            } else if (service.playlist.length == 0) {
                MusicUtils.playItem(this, cursor, 0);
            } else {
                service.play();
            }
        }
        refreshView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && MusicUtils.service != null) {
            MusicUtils.service.seek(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void leaveSelectMode() {
        selectMode = false;
        adapter.clearSelection();
        setViewVisibility(this, View.VISIBLE);
        refreshView();
    }

    /** Deletes the selected songs' rows and files, then shows the list again. */
    private void deleteSelected() {
        for (int i = 0; i < cursor.getCount(); i++) {
            if (adapter.isSelected(i) && cursor.moveToPosition(i)) {
                getContentResolver().delete(ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), null, null);
                File file = new File(cursor.getString(4));
                file.delete();
                new Thread(new MediaScanTask(this, file)).start();
            }
        }
        leaveSelectMode();
        updateList(adapter.query(), null, true);
    }

    /** Shows or hides the play controls and the menu button, which select mode hides. */
    static void setViewVisibility(MusicPlayActivity activity, int visibility) {
        activity.controls.setVisibility(visibility);
        activity.menuButton.setVisibility(visibility);
    }

    static void setMode(MusicPlayActivity activity, int mode) {
        updateEmptyState(activity, mode);
    }

    /**
     * Runs on a worker thread: scans the file at path, or every song file on the storage when path
     * is null, into the MediaStore, then has the list queried again.
     */
    static void refreshList(MusicPlayActivity activity, String path) {
        List<String> paths = new ArrayList<String>();
        if (path != null) {
            paths.add(path);
        } else {
            findSongs(Environment.getExternalStorageDirectory(), paths);
        }
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(activity.getApplicationContext(),
                    paths.toArray(new String[paths.size()]), null, new MusicScanListener(activity));
        }
        activity.mainHandler.sendEmptyMessage(100);
    }

    private static void findSongs(File dir, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (file.isDirectory()) {
                if (!name.startsWith(".")) {
                    findSongs(file, out);
                }
            } else if (name.matches(".*\\.(mp3|wma|aac|m4a|amr|ogg|wav|flac|mid)")) {
                out.add(file.getAbsolutePath());
            }
        }
    }

    /** Shows the empty view when there are no songs, with the searching text in MODE_SEARCHING. */
    static void updateEmptyState(MusicPlayActivity activity, int mode) {
        boolean empty = activity.cursor == null || activity.cursor.getCount() == 0;
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.emptyView.setText(mode == MODE_SEARCHING ? R.string.music_searching
                : R.string.music_empty);
    }

    void refreshView() {
        actionBar.view.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshTitle();
        updateCount();
    }

    void updateProgress() {
        MediaPlaybackService service = MusicUtils.service;
        long duration = service == null ? 0 : service.duration();
        long position = service == null ? 0 : service.position();
        progressBar.setMax((int) duration);
        progressBar.setProgress((int) position);
        timeView.setText(duration <= 0 ? "" : formatTime(position) + "/" + formatTime(duration));
    }

    static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Shows the current song and the play state; a newly playing song's name is spoken. */
    void refreshTitle() {
        MediaPlaybackService service = MusicUtils.service;
        String title = service == null ? null : service.currentTitle();
        boolean playing = service != null && service.isPlaying();
        nowPlayingView.setText(title == null ? "" : title);
        playButton.setText(playing ? R.string.music_pause : R.string.music_play);
        if (playing && title != null && !title.equals(spokenTitle)) {
            spokenTitle = title;
            TtsManager.getInstance(this).speak(title);
        }
    }

    void updateCount() {
        countView.setText(getString(R.string.music_count, cursor == null ? 0 : cursor.getCount()));
    }

    /** Shows the songs of c, scrolled to the song at path if one is given. */
    void updateList(Cursor c, String path, boolean changeCursor) {
        if (changeCursor) {
            adapter.changeCursor(c);
        }
        cursor = c;
        for (int i = 0; path != null && c.moveToPosition(i); i++) {
            if (path.equals(c.getString(4))) {
                getListView().setSelection(i);
            }
        }
        setMode(this, 0);
        refreshView();
        if (autoShuffle && c.getCount() > 0) {
            autoShuffle = false;
            MusicUtils.shuffleAll(this, c);
        }
    }

    void updateList(Cursor c, boolean changeCursor) {
        updateList(c, null, changeCursor);
    }

    /** The bar shown in select mode, with delete and cancel. */
    static class SelectBar {
        final View view;
        final Button deleteButton;

        SelectBar(View view, View.OnClickListener listener) {
            this.view = view;
            deleteButton = (Button) view.findViewById(R.id.music_delete);
            deleteButton.setOnClickListener(listener);
            view.findViewById(R.id.music_cancel).setOnClickListener(listener);
        }

        void setActionsEnabled(boolean enabled) {
            deleteButton.setEnabled(enabled);
        }
    }

    /** The song rows, with the selection of select mode and a fast-scroll index by title. */
    class MusicListAdapter extends SimpleCursorAdapter implements SectionIndexer {
        private final MusicPlayActivity activity;
        private final boolean hideArtist;
        private final boolean hidePlayingMark;
        private boolean[] selected = new boolean[0];
        private MusicAlphabetIndexer indexer;

        MusicListAdapter(Context context, MusicPlayActivity activity, int layout, Cursor c,
                         String[] from, int[] to, boolean hideArtist, boolean hidePlayingMark) {
            super(context, layout, c, from, to, 0);
            this.activity = activity;
            this.hideArtist = hideArtist;
            this.hidePlayingMark = hidePlayingMark;
        }

        /** The music rows of the MediaStore by title; an empty cursor when there is none. */
        Cursor query() {
            Cursor c = activity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                    MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.TITLE);
            return c != null ? c : new MatrixCursor(COLUMNS);
        }

        @Override
        public void changeCursor(Cursor c) {
            super.changeCursor(c);
            indexer = c == null ? null : new MusicAlphabetIndexer(c, 1,
                    activity.getString(R.string.music_alphabet));
        }

        void clearSelection() {
            selected = new boolean[0];
            notifyDataSetChanged();
        }

        /** Toggles the song at pos in a list of count songs. */
        void selectItem(int pos, int count) {
            if (selected.length != count) {
                selected = new boolean[count];
            }
            selected[pos] = !selected[pos];
            notifyDataSetChanged();
        }

        boolean isSelected(int pos) {
            return pos < selected.length && selected[pos];
        }

        boolean isAllSelected() {
            for (boolean s : selected) {
                if (!s) {
                    return false;
                }
            }
            return selected.length > 0;
        }

        @Override
        public void bindView(View view, Context context, Cursor c) {
            ((TextView) view.findViewById(R.id.music_item_title)).setText(c.getString(1));
            String artist = c.getString(2);
            ((TextView) view.findViewById(R.id.music_item_artist)).setText(hideArtist ? ""
                    : artist == null || MediaStore.UNKNOWN_STRING.equals(artist)
                    ? activity.getString(R.string.music_unknown_artist) : artist);
            ((TextView) view.findViewById(R.id.music_item_duration)).setText(formatTime(c.getLong(3)));
            CheckBox check = (CheckBox) view.findViewById(R.id.music_item_check);
            check.setVisibility(activity.selectMode ? View.VISIBLE : View.GONE);
            check.setChecked(isSelected(c.getPosition()));
            MediaPlaybackService service = MusicUtils.service;
            boolean current = !hidePlayingMark && service != null && service.currentId() == c.getLong(0);
            view.findViewById(R.id.music_item_playing).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public Object[] getSections() {
            return indexer == null ? new Object[0] : indexer.getSections();
        }

        @Override
        public int getPositionForSection(int section) {
            return indexer == null ? 0 : indexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return indexer == null ? 0 : indexer.getSectionForPosition(position);
        }
    }
}
