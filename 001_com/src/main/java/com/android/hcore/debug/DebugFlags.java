package com.android.hcore.debug;

import android.os.SystemProperties;

/**
 * The flag is read once, when the class loads. Later property changes take effect only after the
 * process restarts.
 */
public class DebugFlags {
	
	/**
	 *  true when the system property persist.hll.debug is "true"
	 */
	public static boolean debugEnabled = SystemProperties.get("persist.hll.debug","false").equals("true") ? true : false;
}
