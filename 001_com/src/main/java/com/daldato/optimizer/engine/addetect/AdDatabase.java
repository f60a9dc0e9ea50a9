package com.daldato.optimizer.engine.addetect;

import android.content.Context;

import java.util.List;

/**
 * AdDatabase interface: Manager to manage and query Ad.
 */
public interface AdDatabase {

    /**
     * Load database.
     */
    boolean load(Context context);
    
    /**
     * Update database.
     */
    boolean update(Context context);

    /**
     * Find platform information by package name.
     */
    AdDetectResult findPlatformByKey(String pkg);

    /**
     * Deprecated. findPlatformByKey takes the same package name argument and returns the same
     * type.
     */
    @Deprecated
    AdDetectResult findPlatform(String pkg);

    /**
     * Find platform information keyed by already detected platform id.
     * @param id Detected platform id.
     * @return Platform information
     */
    AdDetectResult getPlatform(String id);

    /**
     * Find all detected platform information keyed by package names.
     * 
     * @param pkgNames package names being to detect Ad Platforms.
     */
    List<AdDetectResult> findPlatforms(List<String> pkgNames);

    /**
     * Save platform information to persist database.
     * 
     * @param pkg Package name to save
     * @param platformId Detected platform id
     */
    void savePlatform(String pkg, int platformId, String abi);

    /**
     * Detect if a specified package is an ad provider.
     * 
     * @param pkg Package name
     * @return True if the pkg is an Ad Provider.
     */
    boolean hasPlatform(String pkg);

    /**
     * Scan package(s) for ad platforms.
     * 
     * @param pkgNames App packages to detect
     * @param callback DetectCallback
     */
    List<AdDetectResult> scanPlatforms(List<String> pkgNames, DetectCallback callback);
    
    /**
     * Remove platforms from database
     * 
     * @param pkgNames the package names to remove.
     */
    void removePlatforms(List<String> pkgNames);

}
