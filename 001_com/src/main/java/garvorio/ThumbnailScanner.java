/*
 * Reports every plain file inside known thumbnail folders as THUMBNAIL trash. The constructor
 * resolves the candidate folders once under each storage root, plus .thumbnails under the public
 * DCIM folder, and keeps only existing directories in a set. scan then lists the direct children
 * of each folder, adds each regular file with its length to the results and notifies the listener.
 * Cancellation is checked before each folder and before each file.
 */
package garvorio;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.TrashType;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ThumbnailScanner extends BaseScanner {

    private static final boolean DEBUG = EngineConfig.DEBUG;

    private static final String TAG = "ThumbnailScanner";

    /**
     * Paths relative to a storage root; the leading slash is harmless because File(parent, child)
     * joins the two parts.
     */
    private static final String[] THUMBNAIL_DIRS = {
            "/DCIM/.thumbnails",
            "/Camera/.thumbnails",
            "/DCIM/Camera/.thumbnails",
            "/DCIM/camera/.thumbnails",
            "/.thumbnails",
    };

    private File[] thumbnailDirs;

    public ThumbnailScanner(Context context, String[] dirs, TrashScanCallback callback) {
        super(context, callback);

        // File equality compares paths, so identical paths merge, but the same folder reached
        // through different root strings is kept twice.
        HashSet<File> dirSet = new HashSet<File>();

        for (String sdcard : dirs) {
            for (String dir : THUMBNAIL_DIRS) {
                File file = new File(sdcard, dir);
                if (file.exists() && file.isDirectory()) {
                    dirSet.add(file);
                }
            }
        }

        // getExternalStoragePublicDirectory is available from API 8 onward, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (DEBUG) {
                EngineLog.debug(TAG, "scan thumbnails root dir: " + root);
            }
            File file = new File(root, ".thumbnails");
            if (file.exists() && file.isDirectory()) {
                dirSet.add(file);
            }
        }

        // The folder list is fixed here, so folders created after construction are not scanned.
        thumbnailDirs = dirSet.toArray(new File[dirSet.size()]);
    }

    @Override
    public void scan(List<TrashItem> results, int base, int end) {

        if (DEBUG) {
            EngineLog.debug(TAG, "scan thumbnails: " + Arrays.toString(thumbnailDirs));
        }

        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_TRASH)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_trash", "tr_sthu", 1);
        }

        int totalDirs = thumbnailDirs.length;
        for (int i = 0; i < totalDirs && !cancelled; i++) {
            File dir = thumbnailDirs[i];
            if (listener != null) {
                // For example, 4 folders across a 0 to 100 window report 0, 25, 50 and 75 before
                // each folder in turn.
                int current = base + (end - base) * i / totalDirs;
                listener.onScanProgress(current, dir.getAbsolutePath());
            }

            // listFiles returns null on an I/O error or when the path is no longer a directory,
            // and that folder is then skipped; subfolders are not entered.
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int j = 0; j < files.length; j++) {
                    // Stops the whole scan at once; results already added stay in the list.
                    if (cancelled) {
                        return;
                    }

                    File file = files[j];
                    if (file.isFile()) {
                        TrashItem item = new TrashItem();
                        item.type = TrashType.THUMBNAIL;
                        item.path = file.getAbsolutePath();
                        item.size = file.length();

                        results.add(item);

                        if (listener != null) {
                            listener.onTrashFound(item);
                        }
                    }
                }
            }
        }
    }
}
