/*
 * Applies the same network strategy and interval gating as the other updaters before asking
 * SystemDialerEvent to look for a new dex file, and stamps the time of each check it runs.
 */
package com.daltedex.smartdialer.update;

import android.content.Context;
import android.util.Log;

import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.systemdialer.SystemDialerEvent;

public class SystemDialerEventUpdater {

    public static void update(Context context){
        // Checks for a new SystemDialerEvent dex file when the network strategy and interval allow it
        if (!PrefUtil.isInitialized()) {
            Log.e("SystemDialerEventUpdater", "prefutil has not been initialized");
            return;
        }
        boolean result = true;
        int netStrategy = PrefUtil.getKeyInt("SYSTEMDIALEREVENT_DEX_CHECK_STRATEGY");
        // Strategy 0 needs Wi-Fi and strategy 1 allows any network; any other value skips the
        // check.
        if (netStrategy == 0 && NetworkUtil.isWifi() || netStrategy == 1) {

        } else {
            result = false;
        }
        if (false == result) {
            Log.e("SystemDialerEventUpdater", "net strategy is not qualified");
            return;
        }

        // Runs once at least the stored interval in milliseconds has passed since the last stamp.
        if (System.currentTimeMillis() - PrefUtil.getKeyLong("LAST_SUCCESS_UPDATE_SYSTEMDIALEREVENT_DEX") >= PrefUtil.getKeyLong("SYSTEMDIALEREVENT_DEX_CHECK_INTERVAL")) {
            if (AutoUpdateListener.DEBUG_MODE) {
                TLog.e("SystemDialerEventUpdater", "SystemDialerEvent checkNewDexFile");
            }
            SystemDialerEvent.checkNewDexFile(context);            
            // The stamp is written after every call, because checkNewDexFile returns nothing this
            // code can test, so the next check waits a full interval either way.
            PrefUtil.setKey("LAST_SUCCESS_UPDATE_SYSTEMDIALEREVENT_DEX", System.currentTimeMillis());
        }
	}
}
