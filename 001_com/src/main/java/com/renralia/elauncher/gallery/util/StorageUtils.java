/*
 * Finds a storage volume path other than the primary external storage by calling StorageManager's
 * getVolumePaths through reflection.
 */
package com.renralia.elauncher.gallery.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.Method;

public class StorageUtils {
	public static String getExternalStoragePath(Context context) {
        String path = null;
        StorageManager sm = (StorageManager) context.getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
        try {
	        Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");
	        String[] paths = (String[])getVolumePathsMethod.invoke(sm);
	        String internal = Environment.getExternalStorageDirectory().getPath();
	        // The last path that differs from the primary one wins: for paths primary, A and B the
	        // result is B. If there is no other volume, or any step throws, null is returned.
	        for (int i = 0; i < paths.length; i++) {
	            Log.i("uuuu", "paths[i]=="+paths[i]);
	        	if (!paths[i].equals(internal)) {
	        		path = paths[i];
	        	}
	        }
        } catch (Exception e) {
        	
        }
        return path;
    }
}
