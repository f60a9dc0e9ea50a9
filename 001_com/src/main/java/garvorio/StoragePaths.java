package garvorio;

import android.os.Environment;

/** Where the engine puts downloads: the label patch folder and the profiles' update folder (under files/). */
public class StoragePaths {
    public static String TAG_PATCH_DIR = Environment.getExternalStorageDirectory() + "/.ye_engine/phone_label";
    public static String antispamUpdateName = "ye_antispam_update";
}
