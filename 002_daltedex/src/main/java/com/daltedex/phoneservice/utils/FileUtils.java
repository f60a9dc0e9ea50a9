/*
 * Copies Android assets and ordinary files to disk, and saves or loads single Java-serialized
 * objects. copyAssetsDir walks an asset directory. It sends each entry that opens as a file to
 * copyAssetsFile and recurses into the other entries with a matching destination subdirectory.
 * Asset copies and copyFile(File, File) both use the buffered stream copy in copyFile(InputStream,
 * OutputStream). Most methods print or swallow IOExceptions and report failure by returning false
 * or null instead of throwing. recurseDeleteDir removes a tree bottom-up.
 */
package com.daltedex.phoneservice.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final int COPY_FILE_BUFFER_LENGTH = 0x1000;

    public static boolean copyAssetsDir(AssetManager manager, String srcDir, String dstDir,
            boolean override) {
        try {
            String[] files = manager.list(srcDir);
            // An empty listing counts as failure, so an empty asset subdirectory makes the
            // recursive call return false and aborts its parent's copy too.
            if (files.length == 0) return false;

            File dst = new File(dstDir);
            if (!dst.exists()) {
                dst.mkdirs();
            }
            for (String file : files) {
                String assetFilePath = srcDir + File.separator + file;
                try {
                    // Opening succeeds only for files; directories fall through to the recursive copy
                    InputStream is = manager.open(assetFilePath);
                    is.close();
                    // The first failing entry stops the whole copy and returns false, and files
                    // already copied stay in place.
                    if (!copyAssetsFile(manager, assetFilePath, dstDir, override)) return false;
                } catch (Exception e) {
                    // The destination subdirectory takes the last segment of the asset path, e.g.
                    // srcDir "a" with entry "b" is copied into dstDir/b.
                    if (!copyAssetsDir(manager, assetFilePath, dstDir + File.separator + assetFilePath
                            .substring(assetFilePath.lastIndexOf(File.separator) + 1), override))
                        return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean copyAssetsFile(AssetManager manager, String srcPath, String dstDir,
            boolean override) {
        try {
            File dstFile = new File(
                            dstDir + File.separator + srcPath.substring(srcPath.lastIndexOf(File.separator) + 1));
            // With override false, an existing target counts as success and is left untouched.
            if (!override && dstFile.exists()) return true;
            InputStream is = manager.open(srcPath);

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(dstFile);
            } catch (IOException e) {
                // The asset stream is closed before rethrowing so it does not stay open; the outer
                // catch then returns false.
                is.close();
                throw e;
            }
            try {
                copyFile(is, fos);
            } finally {
                fos.close();
                is.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void copyFile(File src, File dst) {
        // A missing source returns at once without touching the destination.
        if (!src.exists()) return;
        if (!dst.exists()) {
            try {
                dst.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileInputStream isStream = null;
        FileOutputStream osStream = null;

        try {
            isStream = new FileInputStream(src);
            osStream = new FileOutputStream(dst);
            copyFile(isStream, osStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != isStream)
                try {
                    isStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (null != osStream)
                try {
                    osStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static void copyFile(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[COPY_FILE_BUFFER_LENGTH];
        int len;
        // Copies in chunks of COPY_FILE_BUFFER_LENGTH (4096) bytes until read reports end of
        // stream.
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }
        os.flush();
    }

    public static Object loadSerializable(String fileName)
    {
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File file = new File(fileName);
            // A missing file, an I/O error and an unknown class all yield null, so callers can't
            // tell these cases apart.
            if (file == null || !file.exists())
                return null;
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } finally {
            if (ois != null)
                try {
                    ois.close();
                } catch (IOException e) {
                }
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                }
        }
        return object;
    }

    public static void recurseDeleteDir(File dir) {
        // Plain files and paths that don't exist go straight to delete. Directories are emptied
        // depth-first before the directory itself is deleted, because a non-empty directory can't
        // be removed.
        if (!dir.isDirectory()) {
            dir.delete();
            return;
        }
        File files[] = dir.listFiles();
        // listFiles returns null on an I/O error, and then only the directory delete is attempted.
        if (files != null) {
            for (final File file : files) {
                recurseDeleteDir(file);
            }
        }
        dir.delete();
    }

    public static void saveSerializable(String fileName, Object object)
    {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            File file = new File(fileName);
            if (!file.exists())
                file.createNewFile();
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // Replaces any previous content of the file; write errors are swallowed, so the caller
            // gets no signal that the save failed.
            oos.writeObject(object);
            oos.flush();
        } catch (IOException e) {
        } finally {
            if (oos != null)
                try {
                    oos.close();
                } catch (IOException e) {
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
    }
}
