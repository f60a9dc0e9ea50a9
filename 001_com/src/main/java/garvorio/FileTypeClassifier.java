/*
 * Classifies a file as a FileType. It first checks for null and for a directory, then compares the
 * lowercased, space-stripped name against fixed suffix lists in a set order, and the first match
 * wins. createFileInfo wraps that type, the absolute path and the size into a LargeFileTrashItem
 * for the scanners that collect large files.
 */
package garvorio;

import com.daldato.optimizer.engine.trash.FileType;
import com.daldato.optimizer.engine.trash.LargeFileTrashItem;

import java.io.File;

public class FileTypeClassifier {

    private static final String[] videoExtensions = new String[]{".avi", ".rm", ".rmvb", ".3gp", ".mkv", ".mp4", ".m4v", ".flv", ".mpg",
            ".wmv", ".mov", ".f4v", ".bdv"};

    private static final String[] audioExtensions = new String[]{".mp3", ".ogg", ".wav", ".ape", ".aac", ".midi", ".flac"};

    private static final String[] documentExtensions = new String[]{".doc", ".docx", ".ppt", ".pptx", ".xls", ".xlsx", ".pdf", ".txt", ".epub", ".umd", ".ebk3", ".mobi"};

    private static final String[] archiveExtensions = new String[]{".zip", ".rar", ".7z", ".bz", ".gz", ".gzip", ".tar", ".tgz"};

    private static final String[] miscExtensions = new String[]{".apk", ".ttf", ".tmp", ".log"};

    private static final String[] pictureExtensions = new String[]{".bmp", ".psd", ".raw", ".gif", ".png", ".jpg", ".jpeg",};

    /**
     * Matched to miscExtensions by index, so the two arrays must keep the same length and order.
     */
    private static final FileType[] miscTypes = new FileType[]{FileType.TYPE_APK, FileType.TYPE_FONT, FileType.TYPE_TEMP, FileType.TYPE_LOG};

    public static LargeFileTrashItem createFileInfo(File file, String path) {
        LargeFileTrashItem fileInfo = new LargeFileTrashItem();
        fileInfo.path = file.getAbsolutePath();
        // File.length returns 0 for a file that does not exist, so such a file gives size 0 rather
        // than an error.
        fileInfo.size = file.length();
        fileInfo.fileType = detectType(file);
        return fileInfo;
    }

    public static FileType detectType(File file) {
        if (file == null) {
            return FileType.INVALID_TYPE;
        }

        if (file.isDirectory()) {
            return FileType.TYPE_DIRECTORY;
        }

        String name = file.getName();
        // Removing spaces means "Photo .JPG" becomes "photo.jpg" and is classed as a picture.
        name = name.toLowerCase().replace(" ", "");

        // Archives are checked first, so "backup.tar.gz" is an archive. A name matching suffixes
        // in several lists takes the list that comes earliest in this order.
        for (String c : archiveExtensions) {
            if (name.endsWith(c)) {
                return FileType.TYPE_ARCHIVE;
            }
        }

        for (String c : pictureExtensions) {
            if (name.endsWith(c)) {
                return FileType.TYPE_PICTURE;
            }
        }
        for (String c : videoExtensions) {
            if (name.endsWith(c)) {
                return FileType.TYPE_VIDEO;
            }
        }

        for (String c : audioExtensions) {
            if (name.endsWith(c)) {
                return FileType.TYPE_AUDIO;
            }
        }

        for (String c : documentExtensions) {
            if (name.endsWith(c)) {
                return FileType.TYPE_DOCUMENT;
            }
        }

        for (int i = 0; i < miscExtensions.length; i++) {
            if (name.endsWith(miscExtensions[i])) {
                return miscTypes[i];
            }
        }

        // Reached by any name with no listed suffix, including names without a dot.
        return FileType.TYPE_UNKNOWN;
    }
}
