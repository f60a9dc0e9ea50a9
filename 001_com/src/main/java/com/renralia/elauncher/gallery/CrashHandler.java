/*
 * Crash handling for threads it is installed on: an uncaught throwable is written to a file log
 * with the thread name, a toast is shown from a helper thread, and after a three-second pause the
 * process is killed and exits.
 */
package com.renralia.elauncher.gallery;

import com.syvaria.common.log.FileLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 未捕获异常处理：记录异常信息并提示用户程序发生了异常
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final FileLogger logger = FileLogger.create(getClass().getSimpleName());

	private final AtomicBoolean handlingCrash = new AtomicBoolean(false);

	private static CrashHandler instance;

	/**
	 * 获取CrashHandler实例
	 * 
	 * @return CrashHandler
	 */
	public static CrashHandler getInstance() {
		try {
			if (instance == null) {
				instance = new CrashHandler();
			}
			return instance;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void reset() {
	}

	/**
	 * 捕获异常发生时会自动调用本方法
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(thread, ex);
	}

	/**
	 * 自定义的异常处理方法，记录异常信息
	 */
	private void handleException(Thread thread, Throwable ex) {
		logger.error(String.format("handleException app crashed, thread name=%s", thread.getName()), ex);
		showCrashAlert();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	/**
	 * The toast runs on its own looper thread, and the 3000 ms sleep keeps the process alive long
	 * enough for it to appear before handleException kills the process.
	 */
	private void showCrashAlert() {
		new Thread(new CrashAlertTask(this)).start();
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
