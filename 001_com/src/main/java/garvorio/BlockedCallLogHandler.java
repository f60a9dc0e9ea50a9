/*
 * Main-looper Handler that, on a DELETE_LOG message, removes call-log entries for the number it
 * was built with by calling CallAntiSpamManager.deleteBlockedCallLogs; the message object itself
 * is not read.
 */
package garvorio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BlockedCallLogHandler extends Handler {
    final static int DELETE_LOG = 10001;

    final Context context;
    final String number;

    BlockedCallLogHandler(Looper looper, Context context, String number) {
        super(looper);
        this.context = context;
        this.number = number;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == DELETE_LOG) {
            CallAntiSpamManager.deleteBlockedCallLogs(context, number);
        }
    }
}
