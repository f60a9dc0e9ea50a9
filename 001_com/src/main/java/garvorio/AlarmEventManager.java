package garvorio;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.daldato.optimizer.engine.EngineIntentService;

/**
 * The global event register, remembers all scheduled events in a database so
 * they can be scheduled on the alarm service again.
 */
public class AlarmEventManager {
    private static final boolean DEBUG = EngineConfig.DEBUG;

    /**
     * volatile, together with the lock, makes the double-checked lazy open publish a fully opened
     * database to other threads.
     */
    private static volatile SQLiteDatabase database;

    private static Object lock = new Object();

    /**
     * Restores all pending events. It executes actual work on a separate
     * thread.
     */
    public static void restorePendingEvents(Context context) {
        // Application context, because the worker thread can outlive the caller.
        context = context.getApplicationContext();
        new RestoreEventsThread(context).start();
    }

    private static SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            synchronized (lock) {
                if (database == null) {
                    AlarmEventDbHelper helper = new AlarmEventDbHelper(context);
                    database = helper.getWritableDatabase();
                }
            }
        }

        return database;
    }

    /**
     * Schedules all pending events on the alarm service.
     */
    static void scheduleAllPending(Context context) {
        try {
            if (DEBUG) {
                EngineLog.debug("AlarmEventMgr", "schedule all pending events");
            }

            // Every stored event is set again, including ones already past; AlarmManager fires a
            // past RTC alarm right away.
            Cursor c = getDatabase(context).query("events", new String[] {
                    "action", "trigger_time"
            }, null, null, null, null, null);
            while (c.moveToNext()) {
                setAlarm(context, c.getString(0), c.getLong(1));
            }
            c.close();
        } catch (SQLiteException e) {
            EngineLog.warn("AlarmEventMgr",
                    "unexpected DB error when reading: " + e);
        }
    }

    public static void scheduleEvent(Context context, String action,
            long triggerTime) {
        context = context.getApplicationContext();
        new ScheduleEventThread(context, action, triggerTime).start();
    }

    static void scheduleEventNow(Context context, String action,
            long triggerTime) {
        // The alarm is set before the row is saved, so if saving fails the alarm still fires but
        // is not restored later.
        setAlarm(context, action, triggerTime);
        saveEvent(context, action, triggerTime);
    }

    /**
     * Cancels event for the alarm service.
     * 
     * @param ctx
     *            Context.
     * @param action
     *            The action of the event.
     */
    public static void cancelEvent(Context ctx, String action) {
        EngineLog.info("AlarmEventMgr", "event canceled: " + action);
        AlarmManager amanager = (AlarmManager) ctx.getSystemService(
                Context.ALARM_SERVICE);

        // Alarms are matched by action and target service only, so the trigger time passed here
        // does not matter.
        amanager.cancel(buildPendingIntent(ctx, action, 0));
        deleteEvent(ctx, action);
    }

    /**
     * Builds a pending intent.
     * 
     * @param ctx
     *            Context.
     * @param action
     *            The action of the event.
     */
    private static PendingIntent buildPendingIntent(Context ctx, String action,
            long triggerTime) {
        // Only the action tells events apart. With request code 0 and FLAG_UPDATE_CURRENT,
        // scheduling the same action again replaces its alarm instead of adding one.
        Intent i = new Intent(ctx, EngineIntentService.class);

        i.setAction(action);

        return PendingIntent.getService(ctx, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Sets an actual alarm with the service.
     * 
     * @param ctx
     *            Context.
     * @param action
     *            The action of the event.
     * @param triggerTime
     *            The time we want the event to trigger.
     */
    private static void setAlarm(Context ctx, String action, long triggerTime) {
        EngineLog.info("AlarmEventMgr", "event scheduled: " + action);

        AlarmManager amanager = (AlarmManager) ctx.getSystemService(
                Context.ALARM_SERVICE);

        // RTC is wall-clock time in milliseconds and does not wake the device; a due alarm fires
        // when the device next wakes.
        amanager.set(AlarmManager.RTC, triggerTime, buildPendingIntent(
                ctx, action, triggerTime));
    }

    /**
     * Saves the event data.
     * 
     * @param ctx
     *            Context.
     * @param action
     *            The action of the event.
     * @param triggerTime
     *            The time we want the event to trigger.
     */
    private static void saveEvent(Context ctx, String action, long triggerTime) {
        try {
            SQLiteDatabase db = getDatabase(ctx);
            // Deleting before inserting keeps at most one row per action, matching the single
            // alarm per action.
            db.delete("events", "action=?", new String[] { action });

            ContentValues values = new ContentValues();
            values.put("action", action);
            values.put("trigger_time", triggerTime);
            db.insert("events", null, values);
        } catch (SQLiteException e) {
            EngineLog.warn("AlarmEventMgr",
                    "unexpected DB error when updating: " + e);
        }
    }

    /**
     * Deletes an event from the DB.
     * 
     * @param ctx
     *            Context.
     * @param action
     *            The action of the event.
     */
    private static void deleteEvent(Context ctx, String action) {
        try {
            getDatabase(ctx).delete("events", "action=?", new String[] { action });
        } catch (SQLiteException e) {
            EngineLog.warn("AlarmEventMgr",
                    "unexpected DB error when updating: " + e);
        }
    }
}
