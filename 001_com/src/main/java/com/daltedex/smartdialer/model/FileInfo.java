package com.daltedex.smartdialer.model;

import java.io.FileDescriptor;

/**
 * An open data file handed to the native engine: its descriptor and length.
 */
public class FileInfo {
    public FileDescriptor fd;
    public long length;

    public FileInfo(FileDescriptor fd, long length) {
        this.fd = fd;
        this.length = length;
    }
}
