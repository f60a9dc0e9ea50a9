package garvorio;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * <pre>
 * Provide or share some util functions.
 * </pre>
 */
public class ResFileUtils {
    /**
     * CloudAdScanner.DEBUG and AdResReporter.DEBUG copy this value when those classes load. A
     * later setFlags call does not change them.
     */
    public static boolean debugEnabled = false;
    public static boolean logEnabled = true;

    /**
     * 设置static变量（是否debug，是否写log
     * 
     * @param debug 是否debug
     * @param log 是否写log
     * @see #debugEnabled
     * @see #logEnabled
     */
    public static void setFlags(boolean debug, boolean log) {
        debugEnabled = debug;
        logEnabled = log;
    }

    /**
     * Copy an asset file to the application's private file.
     * 
     * @param context
     * @param asset The name of the asset file.
     * @param filename The name of the new file.
     * @throws NoSuchAlgorithmException if some lib is abnormal.
     * @throws IOException if an file or a stream is abnormal.
     */
    public static void copyAsset(Context context, String asset, String filename)
            throws NoSuchAlgorithmException, IOException {


        InputStream in = context.getAssets().open(asset);
        FileOutputStream out = null;
        // Writes into getFilesDir, the same directory AdResManager builds dataPath from, and
        // overwrites any existing file. The copy runs in 1024-byte chunks until read returns -1.
        try {
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        byte[] b = new byte[1024];
        int len = 0;
        try {
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void renameFile(String srcFileName, String dstFileName) {
        File dstFile = new File(dstFileName);
        // Deletes the destination first so renameTo can replace it. Results of delete and renameTo
        // are ignored, so callers cannot tell whether the rename happened.
        if (dstFile.exists()) {
            dstFile.delete();
        }
        File originFile = new File(srcFileName);
        originFile.renameTo(new File(dstFileName));
    }

    /**
     * Debug log.
     * @param tag log tag
     * @param msg message string
     */
    public static void logDebug(String tag, String msg) {
        // Gated on debugEnabled, not logEnabled.
        if (ResFileUtils.debugEnabled) {
            Log.v(tag, msg);
        }
    }
}
