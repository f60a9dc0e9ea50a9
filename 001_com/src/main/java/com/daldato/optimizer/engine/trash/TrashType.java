package com.daldato.optimizer.engine.trash;

/**
 * The type for trash files
 */
public enum TrashType {
    /**
     * invalid type
     */
    INVALID_TYPE,

    /**
     * the type for log files
     */
    LOG_FILE,

    /**
     * the type for temp files
     */
    TEMP_FILE,

    /**
     * the type for empty folders
     */
    EMPTY_FOLDER,

    /**
     * the type for apk files
     */
    APK_FILE,

    /**
     * the type for large file
     */
    LARGE_FILE,

    /**
     * the type for thumbnail files
     */
    THUMBNAIL,

    /**
     * the type for all the application's cache
     */
    APP_CACHE,

    /**
     * the type for residual files
     */
    UNINSTALLED_APP
}
