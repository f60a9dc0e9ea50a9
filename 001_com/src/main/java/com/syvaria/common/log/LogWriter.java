/*
 * Background loop that takes queued lines one at a time and, under FileLogger's lock, rotates the
 * file and writes each line.
 */
package com.syvaria.common.log;

//drains the log queue into the log file
final class LogWriter implements Runnable {
    @Override
    public void run() {
        while (true) {
            String logLine = null;
            try {
                logLine = FileLogger.queue.take();
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            synchronized (FileLogger.lock) {
                FileLogger.rotate();
                FileLogger.writeToFile(logLine);
                // After a synchronous flush, log writes lines directly, so this thread ends.
                if (FileLogger.flushing) {
                    return;
                }
            }
        }
    }
}
