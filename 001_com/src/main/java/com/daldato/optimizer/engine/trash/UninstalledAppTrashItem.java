/*
 * Abstract residual-file trash item for an uninstalled app. The constructor fixes the type to
 * UNINSTALLED_APP, and subclasses supply refresh, selection, whether data is kept or removed,
 * deletion of cache, data and files, and the installed and cache file lists. size2 is held
 * alongside the inherited size field.
 */
package com.daldato.optimizer.engine.trash;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 残留文件的抽象类, 用于隔离应用图标, 名称, 软件包名在不同os上的差异
 */
public abstract class UninstalledAppTrashItem extends TrashItem implements Serializable {

    /**
     * trash item to display
     */
    public String appName;

    /**
     * 残留文件总大小
     */
    public long size2;

    public String[] sdcardPaths;

    public UninstalledAppTrashItem() {
        type = TrashType.UNINSTALLED_APP;
    }

    public abstract void refresh();

    public abstract boolean canClean();

    public abstract void deleteCache();

    public abstract void deleteData();

    public abstract void setRemoveData(boolean removeData);

    public abstract void setKeepData(boolean keepData);

    public abstract void cleanFiles();

    public abstract boolean isSelected();

    public abstract List<File> getInstalledFiles();

    public abstract List<File> getCacheFiles();

}
