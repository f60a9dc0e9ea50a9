/*
 * Offers file helpers for extracting a zip archive, emptying or creating a directory, deleting a
 * file, and joining two path pieces. unzip walks the archive entries in order and writes each one
 * under the output directory. It uses isInsideDirectory to skip any entry whose canonical path
 * falls outside that directory, and IoUtils to copy data and close the stream.
 */
package garvorio;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {
    public static void unzip(String zipFilename, String outputDirectory) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFilename));

            File outputDir = new File(outputDirectory + File.separator);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                String zipEntryName = ze.getName();
                if (ze.isDirectory()) {
                    // Directory entry names end with a separator, so the last character is cut
                    // before the path is built.
                    String nestedDir = zipEntryName.substring(0, zipEntryName.length() - 1);
                    File f = new File(outputDirectory + File.separator + nestedDir);
                    // An entry such as "../x" resolves outside the output directory and is
                    // skipped, along with any other entry that does.
                    if (!isInsideDirectory(outputDir, f)) {
                        continue;
                    }
                    f.mkdirs();

                } else {
                    File targetFile = new File(outputDirectory + File.separator + zipEntryName);
                    if (!isInsideDirectory(outputDir, targetFile)) {
                        continue;
                    }
                    targetFile.getParentFile().mkdirs();
                    // The parent directories must exist before the file can be created. An
                    // existing file is reused, and FileOutputStream truncates it.
                    targetFile.createNewFile();

                    FileOutputStream fo = new FileOutputStream(targetFile);
                    try {
                        // The zip stream stops returning data at the end of the current entry, so
                        // the copy writes only this entry's bytes and leaves the stream open for
                        // getNextEntry.
                        IoUtils.copyStream(zis, fo);
                    } finally {
                        fo.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the whole extraction. Entries already written stay on disk, and the
            // finally block still closes the stream.
            e.printStackTrace();
        } finally {
            IoUtils.close(zis);
        }
    }


    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops "/data/out" from matching a sibling such as
        // "/data/outside".
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        // The second test accepts the output directory itself.
        return filePath.startsWith(dirPath) || (filePath + File.separator).equals(dirPath);
    }

    public static void clearDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File dir = new File(path);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                // Deletes direct children only. File.delete does not remove a non-empty
                // subdirectory.
                for (File file : files)
                    file.delete();
            } else {
                // A missing path, or one that is not a directory, leads to creating it.
                dir.mkdirs();
            }
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String combinePath(String path1, String path2) {
        return path1 + File.separator + path2;
    }
}
