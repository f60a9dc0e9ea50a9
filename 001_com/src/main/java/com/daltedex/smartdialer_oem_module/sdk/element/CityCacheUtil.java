/*
 * Loads a gzip-compressed table of city ids into a shared static map. initialize must run first,
 * because it sets the context and data directory the loader reads, and it rebuilds cityIdMap on
 * each call. deinitialize clears all three static fields, leaving cityIdMap null until the next
 * initialize.
 */
package com.daltedex.smartdialer_oem_module.sdk.element;

import android.content.Context;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class CityCacheUtil {

    public static final String CITYID_CITY_NAME = "cityid_list";

    private static Context sContext = null;

    private static String sDataPath = null;

    /**
     * Public and replaced by a new map on every load, so anyone holding an older reference keeps
     * the old contents.
     */
    public static HashMap<String, String> cityIdMap;

    public static void deinitialize() {
        sContext = null;
        sDataPath = null;
        cityIdMap = null;
    }

    private static void initCityIdMap() {
        // The map is created before any reading, so when no source is found or reading fails it
        // stays empty or holds only the lines read so far.
        cityIdMap = new HashMap<String, String>();
        InputStream is = null;
        try {
            File cityidFile = new File(sDataPath, CITYID_CITY_NAME);
            // A file under sDataPath takes priority. The bundled asset is used only when it is
            // missing and ENABLE_ASSETS is set.
            if (cityidFile.exists()) {
                is = new FileInputStream(cityidFile);
            }
            if (is == null && PrefUtil.getKeyBoolean("ENABLE_ASSETS")) {
                is = sContext.getAssets().open(CITYID_CITY_NAME);
            }
            // is stays null when the file is absent and assets are disabled, and then nothing is
            // read.
            if (is != null) {
                is = new GZIPInputStream(is);
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String cityId;
                String cityValue;
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line is split on single spaces and only the first two pieces are kept,
                    // so "A1 New Town" maps A1 to "New"; a repeated id overwrites the earlier
                    // value.
                    String[] split = line.split(" ");
                    cityId = split[0];
                    cityValue = split[1];
                    cityIdMap.put(cityId, cityValue);
                }
                if (TLog.DBG)
                    TLog.e("mira", "successfully load cityid_city file %s", new Object[]{CITYID_CITY_NAME});
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void initialize(Context context, String dataPath) {
        sContext = context;
        sDataPath = dataPath;
        initCityIdMap();
    }


}
