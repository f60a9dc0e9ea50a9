package com.daltedex.phoneservice.webview;

import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.utils.FileUtils;

import java.io.File;
import java.util.Hashtable;

/**
 * The web pages' key/value storage, kept in a file of the core's working space so that it
 * outlives the process.
 */
public class LocalStorage {
    private static final String FILE_NAME = "local_storage.dat";
    private static LocalStorage sInst;

    private final String mPath;
    private final Hashtable<String, String> mItems;

    @SuppressWarnings("unchecked")
    private LocalStorage() {
        mPath = PhoneService.getServiceAssist().getWorkingSpace() + File.separator + FILE_NAME;
        Object saved = FileUtils.loadSerializable(mPath);
        mItems = saved instanceof Hashtable ? (Hashtable<String, String>) saved : new Hashtable<String, String>();
    }

    public static synchronized void initialize() {
        if (sInst == null) sInst = new LocalStorage();
    }

    public static synchronized void deinitialize() {
        sInst = null;
    }

    public static LocalStorage getInst() {
        return sInst;
    }

    public String get(String key) {
        return key == null ? null : mItems.get(key);
    }

    public synchronized void put(String key, String value) {
        if (key == null) return;
        if (value == null) mItems.remove(key);
        else mItems.put(key, value);
        save();
    }

    public synchronized void remove(String key) {
        if (key != null && mItems.remove(key) != null) save();
    }

    private void save() {
        new File(mPath).getParentFile().mkdirs();
        FileUtils.saveSerializable(mPath, mItems);
    }
}
