package garvorio;

import android.content.Context;

import java.io.File;

/**
 * Keeps antispam_profiles.db (the SMS dispatch weights) current: a daily alarm asks the update
 * server, and a downloaded file replaces the one in files/&lt;antispamUpdateName&gt;/.
 */
public class ProfilesUpdater {
    private static final String ACTION = "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_PROFILES_UPDATE";
    private static ProfilesUpdater instance;
    private final Context context;

    private ProfilesUpdater(Context context) {
        this.context = context;
    }

    public static synchronized ProfilesUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ProfilesUpdater(context.getApplicationContext());
        }
        return instance;
    }

    /** The alarm's work: re-arm for a day later and ask the server for a newer file. */
    public void update() {
        scheduleUpdate(24 * 60 * 60 * 1000L);
        UpdateManager2.getInstance(context).triggerAutoUpdate("antispam_profiles", true);
    }

    /** Puts a downloaded profiles file in place and loads it; false (old file kept) if it cannot be moved. */
    public boolean update(File file) {
        File target = new File(context.getFilesDir() + "/" + StoragePaths.antispamUpdateName, "antispam_profiles.db");
        target.getParentFile().mkdirs();
        if (!file.renameTo(target)) {
            return false;
        }
        AntiSpamUtil.loadProfiles(context);
        return true;
    }

    /** Arms the update alarm unless one is due within the delay of the last check. */
    public void scheduleUpdate(long delay) {
        long previous = DbCheckConfig.getCheckTime(context, "antispam_profiles", 0);
        long now = System.currentTimeMillis();
        if (previous == 0 || now >= previous + delay) {
            AlarmEventManager.cancelEvent(context, ACTION);
            AlarmEventManager.scheduleEvent(context, ACTION, now + delay);
        }
    }
}
