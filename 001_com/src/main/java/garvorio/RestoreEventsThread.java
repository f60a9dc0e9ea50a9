/*
 * Runs AlarmEventManager.scheduleAllPending off the caller's thread, re-arming every alarm stored
 * in the events table.
 */
package garvorio;

import android.content.Context;

final class RestoreEventsThread extends Thread {
    final Context context;

    RestoreEventsThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        AlarmEventManager.scheduleAllPending(context);
    }
}
