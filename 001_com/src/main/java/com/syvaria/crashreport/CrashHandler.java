package com.syvaria.crashreport;

/**
 * Default uncaught exception handler installed by CrashReporter, chained to the handler it
 * replaced.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    final CrashReporter reporter;
    final Thread.UncaughtExceptionHandler defHandler;

    CrashHandler(CrashReporter reporter, Thread.UncaughtExceptionHandler defHandler) {
        this.reporter = reporter;
        this.defHandler = defHandler;
    }

    /**
     * Unless the callback intercepts the crash, record it,
     * pass it on to the previous handler and exit the program.
     */
    @Override
    public void uncaughtException(Thread th, Throwable ex) {
        // When interceptCrash returns true, nothing is recorded, the previous handler is not
        // called and the process is not exited here.
        boolean intercepted = false;
        if(null != reporter.callback) {
            intercepted = reporter.callback.interceptCrash(th, ex);
        }
        if(false == intercepted) {
            reporter.recordCrash(th, ex);
            Thread.yield();
            if(null != defHandler) {
                defHandler.uncaughtException(th, ex);
            }
            // Runs even if the previous handler returns.
            System.exit(-1);
        }
    }

}
