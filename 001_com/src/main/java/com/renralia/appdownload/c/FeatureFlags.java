/*
 * Compile-time constants for logging, crash reporting and test mode; callers inline them, so a
 * change needs a rebuild.
 */
package com.renralia.appdownload.c;

public class FeatureFlags {
	
	public static final String DEFAULT_TAG = "";
	/**
	 * 是否允许打印Log
	 */
	public static final boolean LOG_ENABLED = true;
	/**
	 * 是否允许收集崩溃日志。
	 */
	public static final boolean CRASH_REPORT_ENABLED = false;
	/**
	 * 是否运行在测试状态
	 */
	public static final boolean TEST_MODE = false;
}
