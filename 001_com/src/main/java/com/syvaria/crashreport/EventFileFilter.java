/*
 * Selects the per-day event files in the events directory by their events. prefix, which leaves
 * out the stat and pending_events files.
 */
package com.syvaria.crashreport;

import java.io.File;
import java.io.FileFilter;

class EventFileFilter implements FileFilter {
    final EventReporter reporter;

    EventFileFilter(EventReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public boolean accept(File file) {
        return file.getName().startsWith(EventReporter.FILE_PREFIX);
    }
}
