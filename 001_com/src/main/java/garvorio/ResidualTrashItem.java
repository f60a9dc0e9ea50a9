/*
 * Trash entry for an uninstalled app's leftover files, together with the logic that cleans them.
 * The keep-data and remove-data flags set by the caller decide what clean deletes: every listed
 * path, only the files FileCollector matches, or only the files it leaves unexcluded. Two cleaned
 * flags record each half, and isCleaned, canClean and isSelected report on those flags.
 */
package garvorio;

import android.content.Context;

import com.daldato.optimizer.engine.trash.UninstalledAppTrashItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResidualTrashItem extends UninstalledAppTrashItem {

    public List<String> files = new ArrayList<String>();

    public List<String> cacheDirs = new ArrayList<String>();

    public List<String> residualDirs = new ArrayList<String>();

    public boolean system;

    private boolean keepData;
    private boolean removeData;
    private boolean installedFilesCleaned;
    private boolean cacheFilesCleaned;
    private boolean allCleaned;

    @Override
    public void clean(Context context) {
        // A system item, or one with both flags set, deletes every listed path at once and marks
        // the whole item cleaned.
        if (system || (keepData && removeData)) {
            for (String f : files) {
                FileSizes.delete(new File(f));
            }
            allCleaned = true;
        } else {
            // Otherwise each flag runs its own half, and with neither flag set nothing is deleted.
            if (removeData) {
                refresh();
            }

            if (keepData) {
                cleanFiles();
            }
        }
    }

    @Override
    public boolean isCleaned() {
        return allCleaned || (installedFilesCleaned && cacheFilesCleaned);
    }

    @Override
    public void setKeepData(boolean value) {
        keepData = value;
    }

    @Override
    public void setRemoveData(boolean value) {
        removeData = value;
    }

    @Override
    public void cleanFiles() {
        FileCollector collector = new FileCollector();
        List<File> installedFiles = collector.findMatchingFiles(this);
        for (File f : installedFiles) {
            FileSizes.delete(f);
        }
        installedFilesCleaned = true;
    }

    @Override
    public void refresh() {
        List<File> unexcludedFiles;

        // With nothing counted in size2, every listed path is deleted; otherwise only the files
        // FileCollector does not exclude are deleted.
        if (size2 <= 0) {
            for (String f : files) {
                FileSizes.delete(new File(f));
            }
        } else {
            FileCollector collector = new FileCollector();
            unexcludedFiles = collector.findUnexcludedFiles(this);
            for (File f : unexcludedFiles) {
                FileSizes.delete(f);
            }
        }

        cacheFilesCleaned = true;
    }

    /**
     * Each call builds a new FileCollector, so the list reflects the disk at the time of the call.
     */
    @Override
    public List<File> getInstalledFiles() {
        FileCollector collector = new FileCollector();
        return collector.findMatchingFiles(this);
    }

    @Override
    public List<File> getCacheFiles() {
        FileCollector collector = new FileCollector();
        return collector.findUnexcludedFiles(this);
    }

    @Override
    public boolean canClean() {
        return allCleaned || cacheFilesCleaned;
    }

    @Override
    public boolean isSelected() {
        return allCleaned || installedFilesCleaned;
    }

    /**
     * Only marks this half as done; no files are deleted here.
     */
    @Override
    public void deleteData() {
        cacheFilesCleaned = true;
    }

    @Override
    public void deleteCache() {
        installedFilesCleaned = true;
    }
}
