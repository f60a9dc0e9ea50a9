/*
 * Builds a singleton list, on the first getInstance, of every entry in a fixed system wallpaper
 * directory, and answers whether a path is one of them. The directory is scanned only once, so
 * files added or removed later are not seen.
 */
package com.syvaria.gallery.album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.syvaria.gallery.core.PickState;
import com.syvaria.gallery.core.model.CacheEntry;

public class WallpaperRegistry {
	
	public static final boolean ENABLED = true;
	public static final String WALLPAPER_DIR = "/system/etc/syvaria/wallpaper/";
	
	private Object listLock = new Object();
	private List<CacheEntry> wallpapers;
	
	private static final Object classLock = new Object();
	private static volatile WallpaperRegistry instance = null;
	
	private WallpaperRegistry() {
		loadWallpapers();
	}
	
	public static WallpaperRegistry getInstance() {
		if (WallpaperRegistry.instance == null) {
			synchronized(WallpaperRegistry.classLock) {
				if (WallpaperRegistry.instance == null) {
					WallpaperRegistry.instance = new WallpaperRegistry();
				}
			}
		}
		return WallpaperRegistry.instance;
	}
	
	public static boolean isEnabled() {
		// Returns false only when PickState reports mode 2.
		return (PickState.getMode() != 2);
	}
	
	private void loadWallpapers() {
		synchronized(listLock) {
			try {
				// The list is created before scanning. A missing directory or a failure therefore
				// leaves it empty or partly filled, never null.
				wallpapers = new ArrayList<CacheEntry>();
				File dir = new File(WALLPAPER_DIR);
				if (dir.exists()) {
					File[] files = dir.listFiles();
					if (files != null) {
						// Each entry, subdirectories included, is added without filtering, with
						// the same label and time 0.
						for (File f : files) {
							CacheEntry wp = new CacheEntry();
							wp.setPath(f.getAbsolutePath());
							wp.setLabel("WallPaper");
							wp.setTime(0);
							wallpapers.add(wp);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public boolean containsWallpaper(String path) {
		if (wallpapers != null) {
			for (CacheEntry wallpaper : wallpapers) {
				// Exact string comparison against the stored absolute paths.
				if (wallpaper.getPath().equals(path)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public List<CacheEntry> getWallpapers() {
		// Returns the registry's own list, not a copy.
		return wallpapers;
	}
}
