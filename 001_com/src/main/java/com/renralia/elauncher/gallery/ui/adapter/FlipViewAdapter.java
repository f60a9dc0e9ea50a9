/*
 * Adapter for a flip view in which each page shows a photo, plus a head image, nickname and time
 * taken from the file name. A file named <time>_<nickname>_<code> supplies the nickname and a
 * millisecond timestamp directly, and its head image is <nickname>.jpg in the same folder. Any
 * other file uses its name without .jpg as the nickname and gets its time from the MediaStore
 * datetaken of the image with that title. getView shows a cached thumbnail when there is one and
 * otherwise decodes the file synchronously, then asks BitmapCache to load the neighbouring pages
 * in the background. getItem, cacheItem and getView's bounds check hold a private lock while
 * reading the list.
 */
package com.renralia.elauncher.gallery.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.elauncher.gallery.component.widget.SyvariaLoadingView;
import com.renralia.elauncher.gallery.imagecache.BitmapCache;
import com.renralia.elauncher.gallery.ui.CircleImageView;
import com.renralia.haolauncher.R;
import com.syvaria.common.log.FileLogger;
import com.syvaria.gallery.core.model.ThumbnailKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FlipViewAdapter extends BaseAdapter {
    private static SimpleDateFormat dateFormat;
    /**
     * Table of images on external storage, queried by queryDateTaken.
     */
    private static Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Matches rows whose title equals the single argument. Only the datetaken column is returned,
     * which MediaStore stores as milliseconds since the epoch, so formatTimestamp can read it.
     */
    private static String titleSelection = "title=?";
    private static final String[] projection = new String[]{"datetaken"};
    /**
     * Package-visible so PhotoClickListener can start an activity with it. It is also used here
     * for resources and the content resolver.
     */
    Context context;
    /**
     * Size passed into every ThumbnailKey built by buildRequest.
     */
    private int imageSize;
    private Object imageLoader;
    private LayoutInflater inflater;
    /**
     * Package-visible so PhotoClickListener can read the clicked file. The list is null until
     * setImages is called.
     */
    List<File> images;
    private final FileLogger logger = FileLogger.create(getClass().getSimpleName());
    /**
     * Zero-length array used only as a monitor for code that reads images.
     */
    private final byte[] lock = new byte[0];
    /**
     * Overwritten by each queryDateTaken call with its single title argument.
     */
    private String[] selectionArgs = null;

    /**
     * Views of one page, stored as the page view's tag so that a recycled view skips the
     * findViewById lookups.
     */
    static class FlipViewHolder {
        LinearLayout headInfo;
        LinearLayout imageContainer;
        TextView nickName;
        TextView createTime;
        ImageView photo;
        SyvariaLoadingView loadingView;
        CircleImageView headImage;

        FlipViewHolder() {
        }
    }

    public FlipViewAdapter(Context context, int imageSize, Object imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageSize = imageSize;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list still counts as one page, and getView returns that page's view without
        // content. An empty list counts as zero.
        return this.images == null ? 1 : this.images.size();
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // Positions wrap modulo the count: position 7 with 5 images maps to index 2. With a null
        // list the count is 1, so every position wraps to 0, and the null check makes the result
        // null.
        int wPosition = wrapPosition(position);
        synchronized (this.lock) {
            if (this.images != null && wPosition >= 0) {
                if (wPosition < this.images.size()) {
                    item = this.images.get(wPosition);
                }
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // The id is the raw position and is not wrapped the way getItem's index is.
        return (long) position;
    }

    public int wrapPosition(int position) {
        int count = getCount();
        // An empty list gives -1, which the callers' range checks reject.
        if (count > 0) {
            return position % count;
        }
        return -1;
    }

    public Bitmap decodeRawBitmap(Context context, int drawableId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four. The purgeable and input-shareable
        // flags are ignored from Android 5.0 on.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(drawableId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // Nothing more to release.
            }
        }
    }

    /**
     * Input is a millisecond timestamp string, and a non-numeric string throws
     * NumberFormatException. Same day gives HH:mm, the previous day gives the yesterday string,
     * the same year gives MM/dd, and anything else gives yyyy/MM/dd. Days are Julian days in the
     * local time zone, so day boundaries fall at local midnight. A future time gives a negative
     * difference and falls through to a date format.
     */
    public String formatTimestamp(String fileTimeStamp) {
        // Parsing here means a non-numeric string throws before any Time work is done.
        long millis = Long.parseLong(fileTimeStamp);
        Time curTime = new Time();
        curTime.set(System.currentTimeMillis());
        Time fileTime = new Time();
        fileTime.set(Long.parseLong(fileTimeStamp));
        // Julian day numbers taken at the local offset, so their difference counts calendar days
        // rather than 24-hour spans.
        int fileDay = Time.getJulianDay(fileTime.toMillis(false), fileTime.gmtoff);
        int curDay = Time.getJulianDay(curTime.toMillis(false), curTime.gmtoff);
        // Example: a file from 23:50 seen at 00:10 the next day gives a difference of 1, so it
        // shows the yesterday string although only 20 minutes have passed. A difference of 2 or
        // more, or a negative one, goes to the year check.
        if (curDay - fileDay == 0) {
            return new SimpleDateFormat("HH:mm").format(new Date(millis));
        } else if (curDay - fileDay == 1) {
            return this.context.getResources().getString(R.string.calllog_yesterday);
        } else {
            // Example: two days ago in the same year gives MM/dd, and any day of an earlier year
            // gives yyyy/MM/dd.
            if (curTime.year == fileTime.year) {
                return new SimpleDateFormat("MM/dd").format(new Date(millis));
            }
            return new SimpleDateFormat("yyyy/MM/dd").format(new Date(millis));
        }
    }

    // Splits a file name of the form <time>_<nickname>_<code> into its three parts
    public String[] parseNameParts(String pathname) {
        // Example: /d/123_bob_7.jpg yields {123, bob, 7.jpg}. An empty path gives null, and so
        // does a nickname containing an underscore, because the name then splits into four parts.
        if (!"".equals(pathname)) {
            String[] segments = pathname.split("/");
            String fileName = segments[segments.length - 1];
            String[] parts = fileName.split("_");
            if (parts.length == 3) {
                return parts;
            }
        }
        return null;
    }

    /**
     * Returns the first matching row's datetaken text. It returns an empty string when there is no
     * cursor, no row or a null value, and getView treats the empty string as no time.
     */
    public String queryDateTaken(String name) {
        this.selectionArgs = new String[]{name};
        String value = "";
        Cursor cursor = this.context.getContentResolver().query(externalImageUri, projection, titleSelection, this.selectionArgs, null);
        // A null cursor and an empty cursor both end with the empty result, and only a real cursor
        // is closed.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return value;
        }
        // When several images share the title, only the first row is read.
        cursor.moveToFirst();
        if (cursor.getString(0) != null) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }

    // Head image path: the last path segment is replaced by its nickname part plus ".jpg"
    public String buildJpgPath(String path) {
        // Example: /d/123_bob_7.jpg becomes /d/bob.jpg. A name that is not exactly three
        // underscore parts gives an empty string, and getView then uses the default icon.
        String headPath = "";
        if (!"".equals(path)) {
            String[] segments = path.split("/");
            String fileName = segments[segments.length - 1];
            String[] parts = fileName.split("_");
            if (parts.length == 3) {
                headPath = path.replace(fileName, parts[parts.length - 2]) + ".jpg";
            }
        }
        return headPath;
    }

    public ThumbnailKey buildRequest(String key) {
        // Quality 70 and orientation true are fixed. GalleryImageAdapter builds its keys with the
        // same arguments, so the same path and size give the same constructor values in both
        // adapters.
        return createRequest(key, this.imageSize, 70, true);
    }

    public ThumbnailKey createRequest(String key, int size, int quality, boolean orientation) {
        return new ThumbnailKey(key, size, false, true, 1, true, quality, orientation);
    }

    /**
     * Starts a background BitmapCache load for one index. Indexes outside the list, such as -1
     * before the first page, are ignored, and nothing loads while the list is null or empty.
     */
    private void cacheItem(int position) {
        synchronized (this.lock) {
            if (this.images != null) {
                if (this.images.size() != 0) {
                    if (position >= 0 && position < this.images.size()) {
                        BitmapCache.getInstance().loadAsync(buildRequest(this.images.get(position).getAbsolutePath()));
                    }
                }
            }
        }
    }

    /**
     * Prefetches only the pages directly before and after, without wrapping: at index 0 only index
     * 1 is requested.
     */
    private void cacheNeighbors(int position) {
        cacheItem(position - 1);
        cacheItem(position + 1);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        FlipViewHolder holder;
        Log.i("jianyigallery", "getview-i:" + i);
        String imageTag;
        // A new page is inflated when no view is given or when the recycled view's tag is not a
        // FlipViewHolder. Otherwise the stored holder is reused.
        if (view == null || !(view.getTag() instanceof FlipViewHolder)) {
            view = this.inflater.inflate(R.layout.syvaria_act_flipview, null);
            FlipViewHolder holder2 = new FlipViewHolder();
            holder2.imageContainer = (LinearLayout) view.findViewById(R.id.liear_image);
            holder2.headInfo = (LinearLayout) view.findViewById(R.id.head_info);
            holder2.photo = (ImageView) view.findViewById(R.id.photo);
            holder2.headImage = (CircleImageView) view.findViewById(R.id.headimage);
            holder2.nickName = (TextView) view.findViewById(R.id.nick_name);
            holder2.createTime = (TextView) view.findViewById(R.id.nick_name_create_time);
            holder2.loadingView = (SyvariaLoadingView) view.findViewById(R.id.loading_view);
            // Bitmaps are cleared first so that a page returning early below shows no image left
            // over from an earlier position.
            holder2.photo.setImageBitmap(null);
            holder2.headImage.setImageBitmap(null);
            // Each child gets a tag ending in the position, for example p3 for the photo at
            // position 3. The recycled branch rewrites the same tags, so they always name the
            // position being bound.
            imageTag = "liear_image" + i;
            holder2.imageContainer.setTag(imageTag);
            String headInfoTag = "headinfo" + i;
            holder2.headInfo.setTag(headInfoTag);
            String photoTag = "p" + i;
            holder2.photo.setTag(photoTag);
            String headTag = "head" + i;
            holder2.headImage.setTag(headTag);
            String nickNameTag = "name" + i;
            holder2.nickName.setTag(nickNameTag);
            String createTimeTag = "time" + i;
            holder2.createTime.setTag(createTimeTag);
            holder2.loadingView.setLoading(false);
            String loadingViewTag = "loadingView" + i;
            holder2.loadingView.setTag(loadingViewTag);
            view.setTag(holder2);
            holder = holder2;
        } else {
            holder = (FlipViewHolder) view.getTag();
            holder.photo.setImageBitmap(null);
            holder.headImage.setImageBitmap(null);
            imageTag = "liear_image" + i;
            holder.imageContainer.setTag(imageTag);
            String headinfoTag = "headinfo" + i;
            holder.headInfo.setTag(headinfoTag);
            String ptag = "p" + i;
            holder.photo.setTag(ptag);
            String headtag = "head" + i;
            holder.headImage.setTag(headtag);
            String nametag = "name" + i;
            holder.nickName.setTag(nametag);
            String timetag = "time" + i;
            holder.createTime.setTag(timetag);
            holder.loadingView.setLoading(false);
            String loadingViewTag2 = "loadingView" + i;
            holder.loadingView.setTag(loadingViewTag2);
        }
        synchronized (this.lock) {
            // A null list returns the bare page. This is the single page that getCount reports for
            // a null list.
            if (this.images == null) {
                Log.i("dddd", "mImages == null:" + (this.images == null));
                FlipViewHolder flipViewHolder = (FlipViewHolder) view.getTag();
                return view;
            }
            // An out-of-range position returns the page with its images cleared and no text set.
            if (i < 0 || i >= this.images.size()) {
                return view;
            }
        }
        // After the range check this equals i. It is used only for prefetching.
        int wPosition = wrapPosition(i);
        // imageTag is reused from here on to hold the file's absolute path.
        imageTag = this.images.get(i).getAbsolutePath();
        String headPath = buildJpgPath(imageTag);
        String nickname = "";
        String[] nameParts = parseNameParts(imageTag);
        String timeText = "";
        // A three-part name gives the nickname and the time directly. A non-numeric first part
        // leaves the time blank instead of throwing.
        if (nameParts != null) {
            nickname = nameParts[1];
            try {
                timeText = formatTimestamp(nameParts[0]);
            } catch (NumberFormatException e) {
                timeText = "";
            }
        } else {
            // For any other name, the file name without .jpg serves as both the nickname and the
            // MediaStore title to look up: /d/bob.jpg looks up title bob.
            String fileName = "";
            fileName = imageTag.substring(imageTag.lastIndexOf('/') + 1);
            nickname = fileName.replace(".jpg", "");
            Log.i("jianyigallery", "nickname:" + nickname);
            timeText = queryDateTaken(nickname);
            // Only a non-empty datetaken string is formatted, so a missing row shows no time.
            if (!"".equals(timeText)) {
                timeText = formatTimestamp(timeText);
            }
        }
        ThumbnailKey photoKey = buildRequest(imageTag);
        Bitmap bitmap = BitmapCache.getInstance().getExistingBitmap(photoKey);
        ThumbnailKey headKey = null;
        Bitmap headBitmap = null;
        File headFile = new File(headPath);
        Log.i("jianyigallery", "tmpFile.exists():" + headFile.exists());
        // headPath is non-empty only when parseNameParts succeeded, so nameParts is not null
        // inside this branch. An empty headPath makes a File that does not exist, which selects
        // the launcher icon.
        if (headFile.exists()) {
            headKey = buildRequest(headPath);
            Log.i("jianyigallery", "nick_time[1]:" + nameParts[1]);
            headBitmap = BitmapCache.getInstance().getExistingBitmap(headKey);
        } else {
            // Default head image, used when no <nickname>.jpg sits beside the photo.
            headBitmap = decodeRawBitmap(this.context, R.drawable.ic_launcher);
        }
        // On a cache miss the whole file is decoded synchronously, without size options.
        // decodeFile returns null when it cannot decode, which leaves the photo blank.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(imageTag);
        }
        // Reached when the head file exists but is not cached, or when the default icon failed to
        // decode.
        if (headBitmap == null) {
            headBitmap = BitmapFactory.decodeFile(headPath);
        }
        Log.i("jianyigallery",
                "bitmap != null:" + (bitmap != null) + ", headBitmap != null:" + (headBitmap != null));
        this.logger.debug("getView has cache, path=" + imageTag);
        Log.i("jianyigallery", "pathpathpath-getView has cache, path=" + imageTag);
        holder.photo.setImageBitmap(bitmap);
        holder.headImage.setImageBitmap(headBitmap);
        holder.nickName.setText(nickname);
        holder.createTime.setText(timeText);
        // A new listener is made on every bind and captures this position, so a recycled page
        // opens the file it currently shows.
        holder.photo.setOnClickListener(new PhotoClickListener(this, i));
        // Neighbouring pages are prefetched after binding so their thumbnails may already be
        // cached when the user flips.
        cacheNeighbors(wPosition);
        return view;
    }

    public void setImages(List<File> files) {
        // The list is kept by reference, so later changes to the caller's list are seen by the
        // adapter.
        this.images = files;
    }
}
