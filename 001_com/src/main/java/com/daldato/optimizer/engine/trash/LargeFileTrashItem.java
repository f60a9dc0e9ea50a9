/*
 * Trash item for a large file, typed LARGE_FILE on construction, with a name, category and user
 * check flag.
 */
package com.daldato.optimizer.engine.trash;

import java.io.Serializable;
import java.util.List;

import garvorio.FileCollector;

public class LargeFileTrashItem extends TrashItem implements Serializable {
    public String filePath;
    public String fileName;
    public FileType fileType;
    public boolean checked = false;

    public LargeFileTrashItem() {
        type = TrashType.LARGE_FILE;
    }

    /**
     * Lists entries under the inherited path, not filePath, using a new FileCollector on each
     * call.
     */
    public List<LargeFileTrashItem> listChildren() {
        FileCollector collector = new FileCollector();
        return collector.listFileInfos(path);
    }
}
