/*
 * Gives access to root checks and system services only when EngineConfig.hookEnabled is set;
 * otherwise hasRootPermission returns false and getService returns null.
 */
package garvorio;

import android.os.IBinder;

class RootUtils {

	private static final boolean DEBUG = EngineConfig.DEBUG;

	public static boolean hasRootPermission() {
		boolean hasPermission = false;
		
		if (EngineConfig.hookEnabled) {
			int rootResult = RootChecker.check(2);
			if (DEBUG) {
				EngineLog.debug("BpRootUtils", "hasRootPermission: " + rootResult);
			}
			// Only a checker result of exactly 1 counts as root granted.
			hasPermission = rootResult == 1;
		}
		
		return hasPermission;
	}

	public static IBinder getService(String name) {
		IBinder service = null;
		
		if (EngineConfig.hookEnabled) {
			IServiceManager sm = ServiceManager.getManager();
			if (sm != null) {
				// A failed lookup is printed and leaves the result null instead of propagating.
				try {
					service = sm.getService(name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return service;
	}
}
