/*
 * Runs one upload pass on a background thread. On success it clears the sent data; otherwise it
 * schedules a retry alarm twelve hours later. It clears AntiSpamReporter.reporting when done.
 */
package garvorio;

import android.content.Context;

final class ReportRunnable implements Runnable {
    final Context context;

    ReportRunnable(Context context) {
        this.context = context;
    }

    public void run() {
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);

        boolean done = false;
        
        //先判断网络是否可用 --> 从本地数据库查询要上报的事件数据并生成Json格式  --> 把要上报的数据发送给服务器进行处理(如果上报成功，则更新等级)
        if (NetworkUtils.isNetworkAvailable(context)) {
            done = AntiSpamReporter.sendEvents(context, AntiSpamReporter.buildReportArray(context));
        } 
        
        // The pending alarm is cancelled on every pass, so at most one retry stays scheduled.
        AlarmEventManager.cancelEvent(context, "com.daldato.optimizer.engine.action.ANTISPAM_REPORT");
        
        if (!done) {
            // Twelve hours: 1000 * 3600 * 12 = 43,200,000 ms. Having no network also counts as not
            // done.
            long when = System.currentTimeMillis() + 1000 * 3600 * 12;
            AlarmEventManager.scheduleEvent(context, "com.daldato.optimizer.engine.action.ANTISPAM_REPORT", when);
        } else {
            AntiSpamReporter.resetState(context);
        }

        // Cleared last, after resetState, so a new pass cannot take a batch before the previous
        // one is removed.
        AntiSpamReporter.reporting = false;
    }
}
