/*
 * Saves a bitmap as a PNG under the external-storage theme folder and reports whether compression
 * succeeded. The subfolder and file name come from the two path segments that follow
 * "haolauncher/" in the given name.
 */
package com.renralia.elauncher.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ThemeBitmapSaver {
    public final static String THEME_PATH = "/elauncher/theme/";
    private Context context;
    public ThemeBitmapSaver(Context context){
        this.context = context;
    }

    public static boolean saveBitmap(Bitmap bm, String name){

        Log.d("theme", "FIleManager:name ->" + name);
        // For a name ending "haolauncher/drawable-hdpi/icon.png", spStr2 becomes {"drawable-hdpi",
        // "icon.png"}. A name without that marker, or without a second segment, throws here,
        // before the try, so the caller gets an exception rather than false.
        String [] spStr = name.split("haolauncher/");
        Log.d("theme", "FIleManager:spStr[1] ->" + spStr[1]);
        String [] spStr2 = spStr[1].split("/");
        Log.d("theme", "FIleManager:spStr2[0] ->" + spStr2[0]);
        Log.d("theme", "FIleManager:spStr2[1] ->" + spStr2[1]);
        boolean result = false;
        try{
                //根目录
                String dir = Environment.getExternalStorageDirectory().toString()+THEME_PATH + "/" + spStr2[0];
                File file = new File(dir);
                if (!file.exists()){
                    file.mkdirs();
                }
                file = new File(dir,spStr2[1]);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // PNG is lossless, so compress ignores the quality of 90. If flush or close
                    // throws, the outer catch turns the result into false.
                    result = bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
        }catch(Exception e){
            result = false;
        }

        return result;
    }
}
