package com.daltedex.smartdialer.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copies of the app side; each returns whether it succeeded.
 */
public class FileUtils {

    /** Copies the asset tree srcDir into dstDir/srcDir. */
    public static boolean copyAssetsDir(AssetManager manager, String srcDir, String dstDir) {
        try {
            String[] names = manager.list(srcDir);
            if (names == null || names.length == 0) return false;
            File dst = new File(dstDir, srcDir);
            dst.mkdirs();
            for (String name : names) {
                String path = srcDir + "/" + name;
                String[] children = manager.list(path);
                if (children != null && children.length > 0) {
                    if (!copyAssetsDir(manager, path, dstDir)) return false;
                } else {
                    InputStream is = manager.open(path);
                    File file = new File(dst, name);
                    // a host may list a sub-folder's files as "folder/name"
                    file.getParentFile().mkdirs();
                    OutputStream os;
                    try {
                        os = new FileOutputStream(file);
                    } catch (IOException e) {
                        is.close();
                        throw e;
                    }
                    try {
                        copyFile(is, os);
                    } finally {
                        is.close();
                        os.close();
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void copyFile(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }
        os.flush();
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || !src.isFile()) return false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            copyFile(is, os);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Copies src to basePath/name. */
    public static boolean copyFile(String name, File src, String basePath) {
        return copyFile(src, new File(basePath, name));
    }

    public static boolean copyFileDir(String srcPath, String dstPath) {
        File src = new File(srcPath);
        File[] files = src.listFiles();
        if (files == null) return false;
        File dst = new File(dstPath);
        dst.mkdirs();
        for (File file : files) {
            String target = new File(dst, file.getName()).getPath();
            if (file.isDirectory() ? !copyFileDir(file.getPath(), target) : !copyFile(file, new File(target))) {
                return false;
            }
        }
        return true;
    }

    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
