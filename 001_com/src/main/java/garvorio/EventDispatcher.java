package garvorio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * The engine's network events (from the manifest's {@link
 * com.daldato.optimizer.engine.EngineNetworkChangeReceiver}): once the engine has started, a
 * device back online sends the queued anti-spam reports. Events before the start are dropped.
 */
public class EventDispatcher {
    private static EventDispatcher instance;
    private volatile boolean started;

    public static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void dispatch(Context context, Intent intent) {
        if (started && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                && NetworkUtils.isNetworkConnected(context)) {
            AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_REPORT");
        }
    }
}
