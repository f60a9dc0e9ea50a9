package com.daltedex.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP and saves a bitmap as a file.
 */
public class NetworkLocalImageUtil {

    public static byte[] getImageFromNetwork(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) > 0) out.write(buffer, 0, len);
            is.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    public static boolean saveFile(Bitmap bitmap, File file) throws IOException {
        if (bitmap == null) return false;
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
