package com.syvaria.crashreport;

import java.io.File;
import java.io.FileFilter;

class EventFileFilter implements FileFilter {
    final EventReporter outer;

    EventFileFilter(EventReporter outer) {
        this.outer = outer;
    }

    @Override
    public boolean accept(File file) {
        // Only daily files match; the pending and stat files have other names.
        return file.getName().startsWith(EventReporter.FILE_PREFIX);
    }
}
