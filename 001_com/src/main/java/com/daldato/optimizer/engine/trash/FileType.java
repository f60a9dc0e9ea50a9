/*
 * File categories held by LargeFileTrashItem and returned by TrashManager.getFileType.
 */
package com.daldato.optimizer.engine.trash;

public enum FileType {
    INVALID_TYPE,
    TYPE_UNKNOWN,
    TYPE_ARCHIVE,
    TYPE_VIDEO,
    TYPE_AUDIO,
    TYPE_DOCUMENT,
    TYPE_DIRECTORY,
    TYPE_APK,
    TYPE_FONT,
    TYPE_TEMP,
    TYPE_LOG,
    TYPE_PICTURE
}
