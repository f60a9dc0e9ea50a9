package garvorio;

import android.os.Environment;

import java.io.File;

/** The storage roots the trash scans walk. */
public class SdcardUtils {
    public static String[] getSdcardDirs() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new String[0];
        }
        return new String[]{root.getAbsolutePath()};
    }
}
