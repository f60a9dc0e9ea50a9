package garvorio;

import android.content.Context;

/** Switches of the anti-spam part: debug output and the spam reports to the report server. */
public class FeatureFlags {
    public static boolean DEBUG = false;
    private static FeatureFlags instance;
    private boolean reportEnabled = true;

    public static synchronized FeatureFlags getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }
}
