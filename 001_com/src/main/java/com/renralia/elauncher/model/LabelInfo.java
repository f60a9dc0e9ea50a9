package com.renralia.elauncher.model;

/**
 * 用于保存应用程序label信息的对象
 */
public class LabelInfo {
    /**
     * All fields are public and stay unset until the caller fills them.
     */
    public String packageName;
    public String label;
    public int flags;
    /** Unread count stored for the class, read from the launcher database. */
    public int unreadCount;
    public String className;
}
