/*
 * Returns the permissions an app requests. It first asks PackageManager about the installed
 * package; when that yields nothing, it reads the uses-permission tags from the
 * AndroidManifest.xml inside the archive at the given path. setContext must be called beforehand,
 * because the PackageManager lookup returns null while the shared static context is unset. Errors
 * on either path are swallowed, logged only when debug is on, and show up as a null result.
 */
package com.daldato.optimizer.engine.addetect.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import garvorio.AssetManagerHelper;
import garvorio.ResFileUtils;

/**
 * Collect permissions from Package
 *
 */
public class PermissionParser {
    private static final String TAG = "PermissionParser";

    private static final boolean DEBUG = ResFileUtils.debugEnabled;

    private static Context context = null;

    public static void setContext(Context context) {
        PermissionParser.context = context;
    }

    /**
     * Returns null when the context or the package name is null, and when the package is not
     * installed. Otherwise it returns the installed package's requestedPermissions.
     */
    private static String[] getRequestedPermissions(String appPkgName) {
        if (context == null || appPkgName == null) {
            return null;
        }

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(appPkgName,
                    PackageManager.GET_PERMISSIONS);
            return pkgInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore PackageManager Exception
            return null;
        }
    }

    public static String[] parsePermissions(String appPkgName, String archiveSourcePath) {
        /* Make use of PackageManager if applicatino has been installed */
        String[] perms = getRequestedPermissions(appPkgName);
        if (perms != null) {
            return perms;
        }

        if (archiveSourcePath == null) {
            return null;
        }

        if (DEBUG) {
            Log.i(TAG, "parse mArchiveSourcePath: " + archiveSourcePath);
        }

        /* Parse AndroidManifest.xml directly */
        boolean hasException = false;
        XmlResourceParser parser = null;
        AssetManagerHelper assmgr = null;
        try {
            assmgr = new AssetManagerHelper();
            // A zero cookie means the archive could not be added. This is treated like an
            // exception, so no parse is attempted.
            int openCookie = assmgr.addAssetPath(archiveSourcePath);
            if (openCookie != 0) {
                parser = assmgr.openXmlParser(openCookie, "AndroidManifest.xml");
            } else {
                hasException = true;
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.i(TAG, "Unable to read AndroidManifest.xml of " + archiveSourcePath, e);
            }
            hasException = true;
            parser = null;
        }

        // Resources are closed on both branches. On a parse failure, perms keeps the null value
        // left by the PackageManager lookup.
        if (!hasException) {
            try {
                perms = parseManifestPermissions(parser);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.i(TAG, "Unable to parse of " + archiveSourcePath, e);
                }
                hasException = true;
            }

            parser.close();
            assmgr.closeAssetManager();
        } else {
            if (assmgr != null) {
                assmgr.closeAssetManager();
            }
        }

        return perms;
    }

    /**
     * Walks parser events until the document ends or the end tag at the starting depth is reached,
     * skipping end tags and text. For each uses-permission tag it takes the value of the first
     * attribute, drops duplicates and interns the rest, keeping manifest order. An empty result
     * becomes null rather than an empty array, so callers see the same value as on failure.
     */
    private static String[] parseManifestPermissions(XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        int type;
        ArrayList<String> permissions = new ArrayList<String>();
        final int outerDepth = parser.getDepth();
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
            if (type == XmlPullParser.END_TAG
                    || type == XmlPullParser.TEXT) {
                continue;
            }

            String tagName = parser.getName();
            if (tagName == null) {
                continue;
            }

            if (tagName.equals("uses-permission")) {
                String perm = parser.getAttributeValue(0);
                if (perm != null && !permissions.contains(perm)) {
                    permissions.add(perm.intern());
                }
            }
        }

        if (permissions.size() > 0) {
            return permissions.toArray(new String[permissions.size()]);
        }
        return null;
    }
}
