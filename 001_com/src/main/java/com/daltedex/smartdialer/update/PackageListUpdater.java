/*
 * Refreshes yellow-page city packages at most once per PKGLIST_CHECK_INTERVAL, gated by the same
 * 0/1 network strategy scheme as the other checks. update() asks YellowPageManager's updater for
 * the package list, records the success time when a list comes back, and hands a non-empty list to
 * updateDownloadedCities.
 */
package com.daltedex.smartdialer.update;

import android.util.Log;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.yellowpage.YellowPageManager;
import com.daltedex.smartdialer.yellowpage.YellowPagePackage;

public class PackageListUpdater {
	public static void update() {
		if (!PrefUtil.isInitialized()) {
			Log.e("UpdateDebug", "prefutil has not been initialized");
			return;
		} else {
			int networkStrategy = PrefUtil.getKeyInt("PKGLIST_CHECK_STRATEGY");
			// 0: 仅在 wifi 下检查, 1: 任意网络下检查
			if (!(networkStrategy == 0 && NetworkUtil.isWifi())
					&& !(networkStrategy == 1)) {
				Log.e("UpdateDebug", "net strategy is not qualified");
				return;
			}
		}
		
		long currentTime = System.currentTimeMillis();
		long lastSuccessUpdate = PrefUtil.getKeyLong("LAST_SUCCESS_UPDATE_PKGLIST");
		long checkInterval = PrefUtil.getKeyLong("PKGLIST_CHECK_INTERVAL");
		if (AutoUpdateListener.DEBUG_MODE) {
			TLog.e("UpdateDebug","check packagelist");
		}
		// The debug line divides by 24*3600*1000 to report days, so both stored values are
		// milliseconds.
		if (currentTime - lastSuccessUpdate >= checkInterval) {
			if (AutoUpdateListener.DEBUG_MODE) {
				TLog.e("UpdateDebug","update packagelist:past day="+ (currentTime - lastSuccessUpdate)/(24*3600*1000) 
						+";checkInterval days="+checkInterval/(24*3600*1000));
			}
			YellowPagePackage ypps[] = null;
			if(YellowPageManager.isInitialized()){
				ypps = YellowPageManager.getInstance().getYellowPageUpdate().getYellowPagePackages(true, true);
				// The timestamp is written for any non-null result, even an empty array, so an
				// empty list still waits a full interval; a null result or an uninitialized
				// manager leaves it unchanged so the next call retries.
				if (ypps != null)
					PrefUtil.setKey("LAST_SUCCESS_UPDATE_PKGLIST", System.currentTimeMillis());
			}
			if (ypps != null && ypps.length != 0) {
				//有文件可下载
				YellowPageManager.getInstance().getYellowPageUpdate().updateDownloadedCities(ypps);
			}
		}
	}
}
