/*
 * Picks the day files that are old enough for EventReporter.deleteExpiredFiles to delete.
 */
package com.syvaria.crashreport;

import com.syvaria.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;

class TimeRangeFilter implements FilenameFilter {
    final EventReporter reporter;
    final long timestamp;

    TimeRangeFilter(EventReporter reporter, long dayStart) {
        this.reporter = reporter;
        this.timestamp = dayStart;
    }

    @Override
    public boolean accept(File dir, String name) {
        if (name.startsWith(EventReporter.FILE_PREFIX)) {
            long stamp = StringUtils.parseLong(name.substring(EventReporter.FILE_PREFIX.length()), 0L);
            // older than three days
            if (stamp + EventReporter.RETENTION_MILLIS < timestamp) {
                return true;
            }
        }
        return false;
    }
}
