/*
 * Orders event day files for EventReporter.collectEvents by the millisecond stamp that follows the
 * events. prefix in each file name, with the largest stamp first.
 */
package com.syvaria.crashreport;

import com.syvaria.util.ObjectUtils;
import com.syvaria.util.StringUtils;

import java.io.File;
import java.util.Comparator;

class EventFileComparator implements Comparator {
    final EventReporter reporter;

    EventFileComparator(EventReporter reporter) {
        this.reporter = reporter;
    }

    // newest day first
    public int compareFiles(File lhs, File rhs) {
        String l = lhs.getName();
        String r = rhs.getName();
        // Names must be at least as long as FILE_PREFIX, which EventFileFilter ensures; a shorter
        // name would make substring throw.
        String lhsStampText = l.substring(EventReporter.FILE_PREFIX.length());
        String rhsStampText = r.substring(EventReporter.FILE_PREFIX.length());

        // An unparseable stamp counts as 0, so such files sort last.
        long lhsStamp = StringUtils.parseLong(lhsStampText, 0L);
        long rhsStamp = StringUtils.parseLong(rhsStampText, 0L);
        return -ObjectUtils.compare(lhsStamp, rhsStamp);
    }

    @Override
    public int compare(Object one, Object another) {
        return compareFiles((File)one, (File)another);
    }
}
