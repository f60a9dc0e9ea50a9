package com.daldato.optimizer.engine.process;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The class which contains process info
 */
public class ProcessItem {

    /**
     * The process type, none
     */
    public static final int TYPE_NONE = 0;

    /**
     * The process type, white
     */
    public static final int TYPE_WHITE = 1;

    /**
     * The process type, black
     */
    public static final int TYPE_BLACK = -1;

    /**
     * a package name
     */
    public String packageName;

    /**
     * application name
     */
    public String appName;

    /**
     * application icon
     */
    public Drawable icon;

    /**
     * is running with visible components?
     */
    public boolean isRunning;

    /**
     * is a system app?
     */
    public boolean isSystemApp;

    /**
     * is ignored by the scan?
     */
    public boolean isIgnored;

    /**
     * is checked, it can be set by the user
     */
    public boolean isChecked;

    /**
     * component list, it belongs to the package
     */
    public ArrayList<ComponentName> componentNames = new ArrayList<ComponentName>();

    /**
     * pid list, it belongs to the package
     */
    public ArrayList<Integer> pids = new ArrayList<Integer>();

    /**
     * is killed
     */
    public boolean isKilled;

    /**
     * process type, see {@link #TYPE_NONE}, {@link #TYPE_WHITE}, {@link #TYPE_BLACK}
     */
    public int type;
}
