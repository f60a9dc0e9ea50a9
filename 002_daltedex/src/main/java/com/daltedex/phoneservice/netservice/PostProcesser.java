package com.daltedex.phoneservice.netservice;

import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Requests to the server that failed (marks, reports, uploads) wait in a file of the core's
 * working space and are posted again on the next "post_netservice" round.
 */
public class PostProcesser {
    private static String sPath;
    private static ArrayList<String[]> sPending;

    @SuppressWarnings("unchecked")
    public static synchronized void initialize(String fileName) {
        sPath = PhoneService.getServiceAssist().getWorkingSpace() + File.separator + fileName;
        Object saved = FileUtils.loadSerializable(sPath);
        sPending = saved instanceof ArrayList ? (ArrayList<String[]>) saved : new ArrayList<String[]>();
    }

    public static synchronized void deinitialize() {
        sPath = null;
        sPending = null;
    }

    /** Keeps a request (path and body) for a later round. */
    static synchronized void add(String path, String body) {
        if (sPending == null) return;
        sPending.add(new String[]{path, body});
        save();
    }

    /** Posts the waiting requests with manager; those that fail again stay. */
    public static void postAll(NetServiceManager manager) {
        ArrayList<String[]> pending;
        synchronized (PostProcesser.class) {
            if (sPending == null || sPending.isEmpty()) return;
            pending = new ArrayList<String[]>(sPending);
            sPending.clear();
            save();
        }
        for (String[] request : pending) {
            if (manager.post(request[0], request[1]) == null) add(request[0], request[1]);
        }
    }

    private static void save() {
        new File(sPath).getParentFile().mkdirs();
        FileUtils.saveSerializable(sPath, sPending);
    }
}
