/*
 * Keeps two app settings in the shared preferences file, a gallery file path and a first-launch
 * flag, by calling the inherited SharedPrefs helpers with the context from
 * AppContext.getContext(). Each write commits at once; the path reads as null and the flag as true
 * until something stores a value.
 */
package com.syvaria.gallery.util;

import com.syvaria.gallery.core.AppContext;

public class AppPrefs extends SharedPrefs {
  private static final String filePathKey = "family_gallery_file_path";
  private static final String firstLaunchKey = "is_first_lunch";

  public static void setFilePath(String path){
    putString(AppContext.getContext(), filePathKey, path);
  }

  public static void clearFilePath(){
    putString(AppContext.getContext(), filePathKey, null);
  }

  public static String getFilePath(){
    return getString(AppContext.getContext(), filePathKey, null);
  }
  
  public static void setFirstLaunch(boolean firstLaunch) {
    putBoolean(AppContext.getContext(), firstLaunchKey, firstLaunch);
  }
  
  public static void resetFirstLaunch() {
    putBoolean(AppContext.getContext(), firstLaunchKey, true);
  }
  
  public static boolean isFirstLaunch() {
    return getBoolean(AppContext.getContext(), firstLaunchKey, true);
  }
}
