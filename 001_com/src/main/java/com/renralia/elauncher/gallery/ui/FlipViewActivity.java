package com.renralia.elauncher.gallery.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.elauncher.gallery.ui.adapter.FlipViewAdapter;
import com.renralia.elauncher.gallery.util.GroupFilter;
import com.renralia.haolauncher.R;
import com.syvaria.common.log.FileLogger;
import com.syvaria.gallery.album.AlbumManager;
import com.syvaria.gallery.callback.Action;
import com.syvaria.gallery.core.model.DirInfo;
import com.syvaria.gallery.observer.registry.MediaObserverRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The desktop's gallery: the albums that GroupFilter picks with their photo counts, and the photos
 * of the opened album, each of which opens PhotoGalleryActivity.
 */
public class FlipViewActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    final FileLogger logger = FileLogger.create(getClass().getSimpleName());
    View emptyView;
    Refresher refresher;

    private final List<DirInfo> albums = new ArrayList<DirInfo>();
    private final List<String> albumNames = new ArrayList<String>();
    private ArrayAdapter<String> albumAdapter;
    private ListView albumList;
    private ListView photoList;
    private TextView titleView;
    private FlipViewAdapter photoAdapter;
    private DirInfo openAlbum;
    private Action dataListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_flip);
        titleView = (TextView) findViewById(R.id.gallery_title);
        emptyView = findViewById(R.id.gallery_empty);
        refresher = new Refresher(findViewById(R.id.gallery_refresher));
        findViewById(R.id.gallery_refresh).setOnClickListener(this);
        albumAdapter = new ArrayAdapter<String>(this, R.layout.gallery_album_item,
                R.id.gallery_album_name, albumNames);
        albumList = (ListView) findViewById(R.id.gallery_albums);
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(this);
        photoAdapter = new FlipViewAdapter(this, getResources().getDisplayMetrics().widthPixels, null);
        photoAdapter.setImages(new ArrayList<File>());
        photoList = (ListView) findViewById(R.id.gallery_photos);
        photoList.setAdapter(photoAdapter);

        dataListener = new DataChangeListener(this);
        AlbumManager.getInstance().addListener(dataListener);
        MediaObserverRegistry.register();
        new Loader(this).load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlbumManager.getInstance().checkMediaChange();
    }

    @Override
    protected void onDestroy() {
        AlbumManager.getInstance().removeListener(dataListener);
        MediaObserverRegistry.unregister();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (openAlbum != null) {
            showAlbum(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showAlbum(albums.get(position));
    }

    @Override
    public void onClick(View v) {
        refresher.setRefreshing(true);
        new CopyHelperTask(this).execute();
    }

    /**
     * Puts helper images into the albums before they are listed. This build ships no helper
     * images, so the albums hold only what is on the storage.
     */
    void copyHelperImages() {
    }

    /** Lists the albums that hold photos, and the photos of the open album if it still has any. */
    void updateList() {
        refresher.setRefreshing(false);
        albums.clear();
        albumNames.clear();
        List groups = GroupFilter.getGroups(this);
        if (groups != null) {
            for (Object group : groups) {
                DirInfo album = (DirInfo) group;
                List<File> files = AlbumManager.getInstance().getFilesInDir(album, 3);
                if (files != null && !files.isEmpty()) {
                    albums.add(album);
                    albumNames.add(getString(R.string.gallery_album_count, album.title, files.size()));
                }
            }
        }
        albumAdapter.notifyDataSetChanged();
        emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        showAlbum(albums.contains(openAlbum) ? openAlbum : null);
    }

    /** Shows the photos of album, or the album list when album is null. */
    private void showAlbum(DirInfo album) {
        openAlbum = album;
        List<File> files = album == null ? null : AlbumManager.getInstance().getFilesInDir(album, 3);
        photoAdapter.setImages(files == null ? new ArrayList<File>() : new ArrayList<File>(files));
        photoAdapter.notifyDataSetChanged();
        photoList.setVisibility(album == null ? View.GONE : View.VISIBLE);
        albumList.setVisibility(album == null ? View.VISIBLE : View.GONE);
        titleView.setText(album == null ? getString(R.string.gallery_title) : album.title);
    }

    /** The progress bar shown while the albums load. */
    static class Refresher {
        final View view;

        Refresher(View view) {
            this.view = view;
        }

        void setRefreshing(boolean refreshing) {
            view.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    /** Loads the albums in the background; DataChangeListener shows them when they are ready. */
    static class Loader {
        final FlipViewActivity activity;

        Loader(FlipViewActivity activity) {
            this.activity = activity;
        }

        void load() {
            activity.refresher.setRefreshing(true);
            new PrepareTask(this).execute();
        }
    }
}
