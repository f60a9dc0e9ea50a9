/*
 * Writes tagged log lines to logcat and to a size-capped file. init must run first. It sets the
 * static context, tag and file, seeds a bounded queue with a header, and starts a thread running
 * LogWriter. Instances carry only a tag. Their log method formats a line, prints it to logcat,
 * then either queues it or drains the queue and writes synchronously under lock. Once a
 * synchronous write sets flushing, every later line takes that path and the writer thread stops.
 */
package com.syvaria.common.log;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.syvaria.util.DeviceInfo;
import com.syvaria.util.FileUtils2;
import com.syvaria.util.ObjectUtils;
import com.syvaria.util.StringUtils;

import java.io.File;
import java.io.Writer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FileLogger {
    /**
     * 2 MiB; rotate checks this before every background write.
     */
    private static final long MAX_FILE_SIZE = 1024 * 1024 * 2;
    /**
     * Bound on pending lines; queue.put in log blocks callers while 200 lines wait.
     */
    private static final int QUEUE_CAPACITY = 200;
    /**
     * Used only to build the backup name "<path>.2" that rotate deletes.
     */
    private static final int MAX_BACKUPS = 2;

    private static final String LOG_PATH = "context-proc://.log/log";

    private static Context appContext = null;
    private static String logTag = null;
    private static File logFile = null;
    private static boolean debugEnabled = false;

    static BlockingQueue<String> queue = null;

    private static Thread writerThread = null;
    private static final String HEADER_LINE = "\n" + StringUtils.repeat("=", 32) + "\n";
    private static final String FOOTER_LINE = StringUtils.repeat("^", 32) + "\n";
    /**
     * Serializes all use of writer across log's synchronous path, LogWriter and readLog.
     */
    static Object lock = new Object();
    private static Writer writer = null;
    /**
     * Set true on the first synchronous write and never reset.
     */
    static volatile boolean flushing = false;

    private static final Runnable writerTask = new LogWriter();

    private final String tag;

    private FileLogger(final String tag) {
        this.tag = tag;
    }

    /**
     * Returns null before init. A charLimit of 0 or less means no truncation.
     */
    public static String readLog(final int charLimit) {
        if (logFile == null) {
            return null;
        }
        //collect the log lines still waiting in the queue
        String queued = null;
        final String[] queueArray = queue.toArray(new String[0]);
        if (queueArray != null && queueArray.length != 0) {
            final StringBuilder sb = new StringBuilder();
            for (final String logLine : queueArray) sb.append(logLine);

            queued = sb.toString();
        }

        String content = null;
        //lock to prevent writing during reading
        synchronized (lock) {
            if (writer != null) {
                // Closes the writer before reading; writeToFile reopens it on the next write.
                ObjectUtils.closeQuietly(writer);
                writer = null;
            }
            //read the log file and truncate the result to match last charLimit symbols
            content = FileUtils2.readText(appContext, logFile.getPath(), null);
            if (content == null) {
                content = "";
            }
            if (content != null && charLimit > 0 && content.length() > charLimit) {
                // Example: with 1000 characters and a charLimit of 100, the text after the first
                // newline at or after index 900 is kept, at most 100 characters starting at a
                // whole line. With no such newline the result is empty.
                final int cut = content.indexOf('\n', content.length() - charLimit);
                content = cut != -1 ? content.substring(cut + 1) : "";
            }
        }

        if (queued != null) {
            content = content + queued;
        }

        return content;
    }

    private void log(final int priority, final String message, final Throwable throwable, final String footer, final boolean realTime) {
        // Dropped unless debug is enabled or logcat allows this priority for logTag.
        if (logFile == null || (!debugEnabled && !Log.isLoggable(logTag, priority)))
            return;

        final StringBuilder sb = new StringBuilder(256);
        try {
            sb.append("[").append(tag).append("] ");
            sb.append("{").append(android.os.Process.myPid()).append("/").append(Thread.currentThread().getId()).append("} ");

            if (message != null) {
                sb.append(message);
            }
            if (throwable != null) {
                sb.append("\n").append(Log.getStackTraceString(throwable));
            }
            if (footer != null) {
                if (throwable == null) sb.append("\n");
                sb.append(footer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final String messageLine = sb.toString();

        Log.println(priority, logTag, messageLine);

        final String line = timestamp() + messageLine + "\n";

        // Drains queued lines before this one so file order matches call order.
        if (realTime || flushing) {
            //force pending synchronous saves
            synchronized (lock) {
                flushing = true;
                String item;
                while ((item = queue.poll()) != null) {
                    writeToFile(item);
                }
                writeToFile(line);
            }
        } else {
            try {
                queue.put(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logged at ASSERT with realTime set, so it is written synchronously; it is still subject to
     * the loggable check.
     */
    public static void logCrash(final Thread thread, final Throwable error) {

        final FileLogger logger = new FileLogger("CRASH");
        logger.log(Log.ASSERT, String.format("crashed on thread '%s'!!!",
                thread != null ? thread.getName() : null),
                error,
                FOOTER_LINE,
                true);
    }

    public static void setDebugEnabled(final boolean value, final boolean globalValue) {
        // Debug is on only when both flags are true.
        debugEnabled = value && globalValue;
    }

    /**
     * A repeat call changes nothing and returns true only if its tag matches the first one,
     * compared case-sensitively.
     */
    public static boolean init(final Context context, final String tag) {
        boolean result = true;
        if (logFile != null) {
            result = StringUtils.equalsCaseSensitive(tag, logTag);
        } else {
            appContext = context.getApplicationContext();
            logTag = tag;
            logFile = new File(FileUtils2.toFilePath(context, LOG_PATH));
            queue = new LinkedBlockingQueue<String>(QUEUE_CAPACITY);
            queue.add(HEADER_LINE);
            queue.add("timestamp: " + timestamp() + "\n");
            final DeviceInfo.ProcessInfo processInfo = DeviceInfo.getProcessInfo(appContext);
            // The process line is added only when ObjectUtils.equalString reports the process name
            // equal to the package name.
            if (processInfo != null && ObjectUtils.equalString(processInfo.processName, appContext.getPackageName(), true)) {
                queue.add("process: " + processInfo.processName + "\n");
            }

            writerThread = new Thread(writerTask, "JLogger thread");
            writerThread.start();
        }
        return result;
    }

    public static FileLogger create(final String tag) {
        return new FileLogger(tag);
    }

    public static boolean isInitialized() {
        return logFile != null;
    }

    /**
     * Once the file reaches 2 MiB, it deletes the ".2" backup and the log itself, truncating the
     * log if deletion fails, then reopens it for appending. Callers hold lock.
     */
    static void rotate() {
        if (logFile.length() < MAX_FILE_SIZE) {
            return;
        }

        if (writer != null) {
            ObjectUtils.closeQuietly(writer);
            writer = null;
        }

        if (logFile.getParentFile().exists()) {
            final File oldLog = new File(String.format("%s.%d", logFile.getPath(), MAX_BACKUPS));
            oldLog.delete();
        }

        logFile.delete();
        //clear the file if it could not be deleted
        if (logFile.exists()) {
            FileUtils2.writeBytes(appContext, logFile.getPath(), null, false);
        }

        try {
            writer = FileUtils2.openWriter(appContext, logFile.getPath(), true, null);
        } catch (Exception e) {
            //in case writer is failed, we need to clean the file
            e.printStackTrace();
            FileUtils2.writeBytes(appContext, logFile.getPath(), null, false);
            logFile.delete();
            writer = null;
        }
    }

    private static String timestamp() {
        final long now = System.currentTimeMillis();
        return DateFormat.format("MM-dd kk:mm:ss", now) + String.format(".%03d", now % 1000);
    }

    /**
     * Callers hold lock. It opens the writer lazily. On a write failure it closes the writer and
     * nulls it so the next call reopens; that text is lost.
     */
    static void writeToFile(final String text) {
        if (writer == null) {
            try {
                logFile.getParentFile().mkdirs();
                writer = FileUtils2.openWriter(appContext, logFile.getPath(), true, null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            writer.write(text);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ObjectUtils.closeQuietly(writer);
            writer = null;
        }
    }

    /*
      * public shortcuts
      */
    public void debug(final String message, final Throwable throwable) {
        log(Log.DEBUG, message, throwable, null, false);
    }

    public void error(final String message, final Throwable throwable) {
        log(Log.ERROR, message, throwable, null, false);
    }

    public void debug(final String message) {
        log(Log.DEBUG, message, null, null, false);
    }

    public void info(final String message, final Throwable throwable) {
        log(Log.INFO, message, throwable, null, false);
    }

    public void error(final String message) {
        log(Log.ERROR, message, null, null, false);
    }

    public void warn(final String message, final Throwable throwable) {
        log(Log.WARN, message, throwable, null, false);
    }

    public void info(final String message) {
        log(Log.INFO, message, null, null, false);
    }

    public void warn(final String message) {
        log(Log.WARN, message, null, null, false);
    }
}
