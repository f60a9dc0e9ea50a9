/*
 * A worker thread that carries one action and trigger time into
 * AlarmEventManager.scheduleEventNow, which sets the alarm and then records it in the events
 * table, off the caller's thread.
 */
package garvorio;

import android.content.Context;

final class ScheduleEventThread extends Thread {
    final Context context;

    final String action;

    final long triggerTime;

    ScheduleEventThread(Context context, String action, long triggerTime) {
        this.context = context;
        this.action = action;
        this.triggerTime = triggerTime;
    }

    @Override
    public void run() {
        AlarmEventManager.scheduleEventNow(context, action, triggerTime);
    }
}
