/*
 * Serves files read-only to other apps through content URIs by mapping each URI path onto a folder
 * under the phone service's data path. openFile is the only supported operation; every other
 * provider call throws UnsupportedOperationException. A subclass can serve a different folder by
 * overriding getFolder.
 */
package com.daltedex.smartdialer.model.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;

import java.io.File;
import java.io.FileNotFoundException;

public class LocalFileContentProviderOffline extends ContentProvider {
  @Override
  public boolean onCreate() {
    // Returning true reports a successful start, and no setup is needed because the base path is
    // worked out again on each openFile call.
    return true;
  }

  @Override
  public String getType(Uri uri) {
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not supported");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    throw new UnsupportedOperationException("Not supported");
  }
  
  /** The folder of the data path this provider serves. */
  protected String getFolder() {
    return "webpages_offline";
  }

  // Serves files from the offline web pages directory, read-only.
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
      // getDataPath is called on every request, so a change to the service's data path applies to
      // the next file opened.
      String basePath = DalteDexPhoneService.getInstance().getDataPath() + File.separator + getFolder();
      // A URI whose path is /index.html resolves to basePath/index.html, since the URI path is
      // appended as-is.
      String realPath = basePath + uri.getPath();
      ParcelFileDescriptor parcel = null;
      try {
        File file = new File(realPath);
        String baseCanonical = new File(basePath).getCanonicalPath();
        String fileCanonical = file.getCanonicalPath();
        // Canonical forms resolve any .. segments and symbolic links, so only files strictly
        // inside the base folder pass the prefix test. A path such as /../x, or the base folder
        // itself, fails and is treated as not found.
        if (!fileCanonical.startsWith(baseCanonical + File.separator)) {
          throw new FileNotFoundException(realPath);
        }
        parcel = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
      } catch (Exception e) {
    	  Log.e("robin", "openFile Exception: " + realPath);
    	  e.printStackTrace();
      }

      // Any failure, including a rejected path, is logged and leaves parcel null, so the caller
      // gets null instead of an exception.
      return parcel;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder)  {
    throw new UnsupportedOperationException("Not supported");
  }
}
