/*
 * Keeps the spam keyword model current. refreshKeywords reads the auto-update preference. When it
 * is on, it schedules the keyword-update alarm at the stored interval and asks UpdateManager2 to
 * update "antispam_keywords" now; when it is off, it cancels that alarm. scheduleKeywordUpdate
 * sets the alarm only on a first run or once the delay has passed since the last recorded check.
 * applyModelFile unpacks a downloaded model into the app files directory and reloads the loaded
 * model.
 */
package garvorio;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class KeywordUpdater {

    private static KeywordUpdater instance;

    private Context context;

    public static final boolean debug = FeatureFlags.DEBUG;

    private KeywordUpdater(Context context) {
        this.context = context;
    }

    /**
     * The first caller's application context is kept for the life of the process; context
     * arguments on later calls are ignored.
     */
    public static synchronized KeywordUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new KeywordUpdater(context.getApplicationContext());
        }

        return instance;
    }

    public void refreshKeywords() {
        if (AntispamPrefs.getInstance(context).isEnableAutoupdateKeywords()) {
            scheduleKeywordUpdate(DbCheckConfig.getKeywordsUpdateInterval(context));
            UpdateManager2.getInstance(context).triggerAutoUpdate("antispam_keywords",
                    true);
        } else {
            cancelKeywordUpdate();
        }
    }

    public void scheduleKeywordUpdate(long delay) {
        long previous = DbCheckConfig.getCheckTime(context, "antispam_keywords", 0);

        // if 1st time or time past, trigger it
        long now = System.currentTimeMillis();
        // Example: last check 1,000 ms, delay 86,400,000, now 50,000; 50,000 is below 86,401,000,
        // so any pending alarm is left untouched. A check time of 0 schedules at now plus delay.
        if (previous == 0 || now >= previous + delay) {
            // refresh alarm events
            AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE");
            long time = System.currentTimeMillis() + delay;
            AlarmEventManager.scheduleEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE",
                    time);
        }
    }

    public void cancelKeywordUpdate() {
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.action.ALARM_EVENT_ANTISPAM_KEYWORDS_UPDATE");
    }

    /**
     * Returns true once unzip and reload finish; on IOException it returns false and the input
     * file is not deleted.
     */
    public boolean applyModelFile(File file) {

        try {
            // unzip the model into the app files dir
            File modelFile = new File(context.getFilesDir() + "/ye_antispam", "ye_model.db");
            if (!modelFile.getParentFile().exists()) {
                modelFile.getParentFile().mkdirs();
            }
            AntiSpamUtil.unzipFile(file, modelFile);

            // reload keyword model
            KeywordModel model = KeywordModelLoader.getModel(context);
            model.reload();
            if (debug) {
                Log.d("KeyWordsDataUpdateManagerImpl", "update ye_model.db complete at "
                        + modelFile.getAbsolutePath());
            }
            file.delete();
            return true;
        } catch (IOException e) {
            if (debug) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
