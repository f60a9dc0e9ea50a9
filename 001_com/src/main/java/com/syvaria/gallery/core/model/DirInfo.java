/*
 * Serializable directory description with a File, key and title. Equality and hashing use key
 * alone, so entries sharing a key match even when their files or titles differ.
 */
package com.syvaria.gallery.core.model;

import java.io.File;
import java.io.Serializable;

public class DirInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public File file;
    public String key;
    public String title;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DirInfo dirInfo = (DirInfo) o;

        if (key != null ? !key.equals(dirInfo.key) : dirInfo.key != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return 31 + (key != null ? key.hashCode() : 0);
    }
}
