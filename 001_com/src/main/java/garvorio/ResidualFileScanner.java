/*
 * Finds leftover files of uninstalled apps on storage. Both scan and scanPackage read records from
 * the uninstalled-app database and skip a record when one of its package names is installed. They
 * then look for the record's relative paths under each storage root and build a ResidualTrashItem
 * holding the found files, their size, and the cache and residual directories. For records without
 * the enabled flag, the portion that FileCollector totals is moved from size to size2. scan walks
 * every record with progress and cancellation; scanPackage checks one package on demand.
 */
package garvorio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daldato.optimizer.engine.trash.TrashItem;
import com.daldato.optimizer.engine.trash.TrashScanCallback;
import com.daldato.optimizer.engine.trash.UninstalledAppTrashItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ResidualFileScanner extends BaseScanner {

    public static final String[] FILE_EXTENSIONS = new String[] {
        ".mp4", ".flv", ".wmv", ".3gp", ".f4v", ".avi",
        ".rm", ".rmvb", ".mkv", ".m4v", ".mov", ".mpg",
        ".mp3", ".aac", ".flac", ".wma", ".ogg",
        ".apk", ".rar", ".zip",
        ".ttf",
        ".lrc",
        ".pdf",
        ".jpg",
        ".docx",".xlsx",
        ".epub",
        ".umd"
    };

    /**
     * Storage roots that the record paths are resolved against.
     */
    private String[] dirs;

    public ResidualFileScanner(Context context, String[] dirs, TrashScanCallback listener) {
        super(context, listener);
        this.dirs = dirs;
    }

    // 查找应用残留文件
    @Override
    public void scan(List<TrashItem> result, int base, int end) {
        // The database file must be in place before UninstalledAppDb.loadAll runs; cancellation is
        // checked only after the copy.
        UninstalledAppDbHelper.ensureDbCopied(context);
        if (cancelled) {
            return;
        }

        if (ModuleRegistry.getInstance(context).isModuleEnabled(ModuleRegistry.ModuleId.MODULE_ID_TRASH)) {
            LibStatsReporter.getInstance(context).reportEvent("ye_trash", "tr_saua", 1);
        }

        // Collects installed package names into a set, so each record's check is a hash lookup
        // rather than a package manager call.
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> infos = pm.getInstalledApplications(0);
        HashSet<String> installedPkgs = new HashSet<String>();
        for (ApplicationInfo info : infos) {
            if (cancelled) {
                return;
            }

            installedPkgs.add(info.packageName);
        }

        List<UninstalledAppDb.AppRecord> records = UninstalledAppDb.loadAll(context);
        int total = records.size();
        for (int i = 0; i < total && !cancelled; i++) {
            UninstalledAppDb.AppRecord record = records.get(i);

            if (listener != null) {
                // Progress is spread linearly across the window: with base 20, end 60 and 10
                // records, record 5 reports 20 + 40*5/10 = 40. Multiplying before dividing keeps
                // integer precision, and with zero records the loop never runs, so there is no
                // division by zero.
                int current = base + (end - base) * i / total;
                listener.onScanProgress(current, record.title);
            }

            // A record lists one or more package names; if any of them is installed, the record is
            // skipped and nothing is reported for it.
            if (containsAny(installedPkgs, record.types)) {
                continue;
            }

            boolean fileFound = false;
            ResidualTrashItem item = new ResidualTrashItem();
            item.sdcardPaths = record.types;
            // The first package name becomes the item's package, so types must hold at least one
            // name here.
            item.packageName = record.types[0];
            item.cachePath = TextSanitizer.sanitize(record.title);
            item.appName = record.summary;
            item.system = record.enabled;

            // Empty strings in tags, and in labels below, are skipped; a null array is allowed for
            // both.
            if (record.tags != null) {
                for (String tag : record.tags) {
                    if (!tag.equals("")) {
                        item.residualDirs.add(tag);
                    }
                }
            }

            // Each relative path is tried under every root, and each existing copy is added and
            // its size counted.
            for (String dir : dirs) {
                if (record.labels != null) {
                    for (String label : record.labels) {
                        if (!label.equals("")) {
                            item.cacheDirs.add(new File(dir, label).getPath());
                        }
                    }
                }
                // packages must be non-null, because unlike tags and labels it is not checked.
                for (int j = 0; j < record.packages.length; j++) {
                    File f = new File(dir, record.packages[j]);
                    if (f.exists()) {
                        fileFound = true;
                        item.files.add(f.getPath());
                        item.size += FileSizes.size(f);
                    }
                }
            }

            // size2 takes the amount FileCollector totals for the item and size keeps the rest.
            // For example, 50 MB found with 30 MB totalled gives a size of 20 MB and a size2 of 30
            // MB.
            if (fileFound && !record.enabled) {
                long size2 = new FileCollector().totalSize(item);
                item.size2 += size2;
                item.size -= size2;
            }

            // An item is reported only if some file exists and one of the two sizes is positive,
            // so paths that exist but total zero bytes produce nothing.
            if (fileFound && (item.size > 0 || item.size2 > 0)) {
                result.add(item);
                if (listener != null) {
                    listener.onTrashFound(item);
                }
            }
        }
    }

    /**
     * Returns true on the first name found in the set; an empty array gives false.
     */
    private boolean containsAny(HashSet<String> pkgs, String[] packages) {
        boolean found = false;
        for (int i = 0; i < packages.length; i++) {
            if (pkgs.contains(packages[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Checks only one package, with no listener and no cancellation, and falls back to the
     * SdcardUtils roots when no roots are given. It returns an empty list when there is no record,
     * when another listed package is installed, or when no sized files are found.
     */
    public static List<UninstalledAppTrashItem> scanPackage(Context context, String pkg, String[] sdcardDirs) {
        UninstalledAppDbHelper.ensureDbCopied(context);

        List<UninstalledAppTrashItem> trashItems = new ArrayList<UninstalledAppTrashItem>();
        if (sdcardDirs == null || sdcardDirs.length == 0) {
            sdcardDirs = SdcardUtils.getSdcardDirs();
        }

        UninstalledAppDb.AppRecord record = UninstalledAppDb.loadTrash(context, pkg);
        if (record != null) {
            // Installation is checked only when the record lists more than one name, so a record
            // with a single name is never skipped here.
            if (record.types != null && record.types.length > 1 && anyInstalled(context, record.types)) {
                return trashItems;
            }

            boolean fileFound = false;

            ResidualTrashItem item = new ResidualTrashItem();
            item.sdcardPaths = record.types;
            item.packageName = record.types[0];
            item.cachePath = TextSanitizer.sanitize(record.title);
            item.appName = record.summary;
            item.system = record.enabled;

            if (record.tags != null) {
                for (String tag : record.tags) {
                    if (!tag.equals("")) {
                        item.residualDirs.add(tag);
                    }
                }
            }

            for (String dir : sdcardDirs) {
                if (record.labels != null) {
                    for (String label : record.labels) {
                        if (!label.equals("")) {
                            item.cacheDirs.add(new File(dir, label).getPath());
                        }
                    }
                }

                for (int j = 0; j < record.packages.length; j++) {
                    File f = new File(dir, record.packages[j]);
                    if (f.exists()) {
                        fileFound = true;
                        item.files.add(f.getPath());
                        item.size += FileSizes.size(f);
                    }
                }
            }

            if (fileFound && !record.enabled) {
                long size2 = new FileCollector().totalSize(item);
                item.size2 += size2;
                item.size -= size2;
            }

            if (fileFound && (item.size > 0 || item.size2 > 0)) {
                trashItems.add(item);
            }
        }

        return trashItems;
    }

    /**
     * Asks the package manager about each name; getPackageInfo throws NameNotFoundException for
     * unknown packages, and that exception is swallowed so the next name is tried.
     */
    private static boolean anyInstalled(Context context, String[] packages) {
        boolean found = false;
        for (int i = 0; i < packages.length; i++) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packages[i], 0);
                if (info != null) {
                    return true;
                }
            } catch (Exception e) {
                // ignore
            }
        }

        return found;
    }
}
