/*
 * Runs when the weather task's timeout fires and, unless that task is already cancelled, makes it
 * report the timeout.
 */
package com.renralia.weather.update;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final WeatherManager.WeatherInfoTask task;
    final WeatherManager manager;
    ProgressTimerTask(WeatherManager.WeatherInfoTask task, WeatherManager manager) {
        this.task = task;
        this.manager = manager;
    }

    public void run() {
    	if (!task.isCancelled())
    		task.reportTimeout();
    }
}
