/*
 * Keeps a single process-wide monitor that polls the audio routing and hands a route code to a
 * listener. start registers for headset plug broadcasts and posts the state check, which then
 * reposts itself every three seconds while started. Each plug broadcast cancels the pending check
 * and runs one at once. stop undoes both steps. The listener is held through a weak reference, so
 * holding it here does not keep it from being collected.
 */
package garvorio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.daldato.optimizer.engine.antispam.CountListener;

import java.lang.ref.WeakReference;

public class HeadsetPlugMonitor {

    private static HeadsetPlugMonitor instance;
    private Context context;

    private HeadsetReceiver receiver;

    private static boolean DEBUG = EngineConfig.DEBUG;

    /**
     * Handler bound to the looper of the thread that first builds the instance; every state check
     * runs there.
     */
    Handler handler = new Handler();
    boolean started = false;
    AudioManager audioManager;
    int headsetState;
    WeakReference<CountListener> callback;
    Runnable stateChecker = new HeadsetStateRunnable(this);

    private HeadsetPlugMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HeadsetPlugMonitor getInstance(Context context) {
        synchronized (HeadsetPlugMonitor.class) {
            if (instance == null) {
                instance = new HeadsetPlugMonitor(context);
            }
        }
        return instance;
    }

    public void start() {
        // A repeated start is ignored, so the receiver is registered only once per start/stop
        // pair.
        if (!started) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            receiver = new HeadsetReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(receiver, intentFilter);

            handler.post(stateChecker);

            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(receiver);
            handler.removeCallbacks(stateChecker);
            started = false;
        }
    }

    public void setCallback(CountListener countListener) {
        callback = new WeakReference<CountListener>(countListener);
    }

    public class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // Removing first leaves a single pending check, so the three-second cycle restarts
                // from this broadcast.
                handler.removeCallbacks(stateChecker);
                handler.post(stateChecker);
            }
        }

    }
}
